/*
 * Renders the tool settings bottom sheet body, picking a ChangeToolSetting editor from the current
 * BottomSheetContent value. Sheet openers such as ShowRpmLockSheetAction write that value. Because
 * it is read here during composition, a new selection recomposes the body with the matching
 * editor. Each editor takes its starting value and switch position from shared state. It hands
 * apply and toggle events to handlers built from ToolControl, the tool state and the matching
 * setting state.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.ui.widgets.ChangeToolSetting
import com.talnora.mymirka.viewmodels.ToolControl

// Bottom sheet body for the setting currently selected in bottomSheetContent.
internal class ToolSettingsSheetContent(private val bottomSheetContent: MutableState<BottomSheetContent>, private val tool: State<Device?>, private val fixedSpeed: State<Int>, private val isFixedSpeedEnabled: State<Boolean>, private val toolControl: ToolControl, private val autoStopTime: State<Int>, private val isAutoStopEnabled: State<Boolean>) : Function3<ColumnScope, Composer?, Int, Unit> {
    @Composable
    override fun invoke(columnScope: ColumnScope, composer: Composer?, changed: Int) {
        when (this.bottomSheetContent.value) {
            // RPM lock: limitRange is null whenever the tool lookup yields null, and == true turns
            // anything but true into an off switch. Values move in steps of 100, so 2000 goes to
            // 2100.
            BottomSheetContent.RPM_LOCK -> ChangeToolSetting(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                title = stringResource(R.string.rpm_lock_title),
                unit = "rpm",
                limitRange = toolScreenLambda0(this.tool)?.rpmRange,
                initialValue = toolScreenLambda2(this.fixedSpeed),
                step = 100,
                switchState = toolScreenLambda3(this.isFixedSpeedEnabled) == true,
                onApply = ToolScreen7_15_1(this.toolControl, this.tool, this.fixedSpeed),
                onSwitchToggled = ToolScreen7_15_2(this.toolControl, this.tool, this.isFixedSpeedEnabled)
            )

            // Auto-stop uses a fixed 1..60 second range stepped by 1, so 30 can move to 29 or 31.
            BottomSheetContent.AUTO_STOP -> ChangeToolSetting(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                title = stringResource(R.string.auto_stop_title),
                unit = "s",
                limitRange = 1..60,
                initialValue = toolScreenLambda4(this.autoStopTime),
                step = 1,
                switchState = toolScreenLambda5(this.isAutoStopEnabled) == true,
                onApply = ToolScreen7_15_3(this.toolControl, this.tool, this.autoStopTime),
                onSwitchToggled = ToolScreen7_15_4(this.toolControl, this.tool, this.isAutoStopEnabled)
            )

            // NONE still emits a 1 dp Spacer, which keeps the sheet body non-empty while nothing
            // is selected.
            BottomSheetContent.NONE -> androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(1.dp))

            else -> {}
        }
    }
}
