/*
 * Renders the editor for the tool setting the bottom sheet currently targets, passing
 * ChangeToolSetting live state values and change callbacks. The callbacks are built from
 * SetFixedSpeedValue, SetFixedSpeedEnabled, SetAutoStopTime and SetAutoStopEnabled. Each callback
 * gets the shared ToolControl and tool states plus the other half of its setting pair: the value
 * editor gets the enable flag, and the switch gets the value. The State objects are read inside
 * invoke, so new values appear on recomposition without rebuilding this class.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.views.ChangeToolSetting
import com.talnora.mymirka.viewmodels.ToolControl

/**
 * Content for a modal bottom sheet column, called from sheetContent; it picks the editor from
 * bottomSheetContent, so changing that state swaps the sheet body on the next recomposition.
 */
class ToolBottomSheetContent(
    private val bottomSheetContent: MutableState<BottomSheetContent>,
    private val productData: ProductData?,
    private val toolControl: State<ToolControl?>,
    private val tool: State<Device?>,
    private val fixedSpeed: State<Int?>,
    private val isFixedSpeedEnabled: State<Boolean?>,
    private val autoStopTime: State<Int?>,
    private val isAutoStopEnabled: State<Boolean?>
) {

    @Composable
    operator fun invoke() {
        when (bottomSheetContent.value) {
            // The speed range comes from productData through Converters, and the value moves in
            // 100 rpm steps. The editor is enabled only when isFixedSpeedEnabled is exactly true,
            // so null counts as off.
            BottomSheetContent.RPM_LOCK -> ChangeToolSetting(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                title = stringResource(R.string.rpm_lock_title),
                valueUnit = "rpm",
                range = Converters.productDataToSpeedRange(productData),
                value = fixedSpeed.value,
                step = 100,
                enabled = isFixedSpeedEnabled.value == true,
                onValueChanged = remember(toolControl, tool, isFixedSpeedEnabled) {
                    // The remember keys are State instances, so the callback is rebuilt only when
                    // one of those objects is replaced, not when their values change.
                    SetFixedSpeedValue(toolControl, tool, isFixedSpeedEnabled)
                },
                onCheckedChanged = remember(toolControl, tool, fixedSpeed) {
                    SetFixedSpeedEnabled(toolControl, tool, fixedSpeed)
                }
            )
            // Auto-stop uses a fixed 1..60 second range in 1 s steps. A null isAutoStopEnabled
            // also leaves the editor disabled.
            BottomSheetContent.AUTO_STOP -> ChangeToolSetting(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                title = stringResource(R.string.auto_stop_title),
                valueUnit = "s",
                range = 1..60,
                value = autoStopTime.value,
                step = 1,
                enabled = isAutoStopEnabled.value == true,
                onValueChanged = remember(toolControl, tool, isAutoStopEnabled) {
                    SetAutoStopTime(toolControl, tool, isAutoStopEnabled)
                },
                onCheckedChanged = remember(toolControl, tool, autoStopTime) {
                    SetAutoStopEnabled(toolControl, tool, autoStopTime)
                }
            )
            // NONE still emits a 1 dp spacer, so the sheet column has content. Any other value
            // falls to the else branch and emits nothing.
            BottomSheetContent.NONE -> {
                Spacer(Modifier.height(1.dp))
            }
            else -> {}
        }
    }
}
