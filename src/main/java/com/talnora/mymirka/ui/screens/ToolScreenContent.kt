/*
 * Renders the body of one device's screen: a scrolling column with the device details, a two-tab
 * row and the content of the selected tab. Readings and settings arrive as State objects read
 * during composition, so a change in any of them recomposes the affected part. The first tab
 * passes speed, vibration and usage time on. The second tab passes settings and callbacks, two of
 * which drive the shared bottom sheet through the coroutine scope. Info and recommendation
 * callbacks are built from the shared dialog state.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.ProductData
import com.talnora.mymirka.ui.widgets.ToolDetails
import com.talnora.mymirka.viewmodels.ToolControl

import java.time.Duration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes every piece of screen state from the caller, so the only state it keeps itself is the
 * selected tab, remembered during composition.
 */
internal class ToolScreenContent (
    private val productData: ProductData,
    private val tool: State<Device?>,
    private val openDialog: MutableState<DialogTypes>,
    private val isConnected: Boolean,
    private val currentSpeed: State<Int?>,
    private val currentVibration: State<Float?>,
    private val currentUsageTime: State<Duration?>,
    private val fixedSpeed: State<Int?>,
    private val isFixedSpeedEnabled: State<Boolean?>,
    private val autoStopTime: State<Int?>,
    private val isAutoStopEnabled: State<Boolean?>,
    private val scope: CoroutineScope,
    private val bottomSheetContent: MutableState<BottomSheetContent>,
    private val bottomSheetState: ModalBottomSheetState,
    private val toolControl: ToolControl
) : Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // Titles are resolved on each composition; their order fixes the tab index, 0 for
            // usage and 1 for settings.
            val tabs = listOf(
                stringResource(R.string.usage_tab_title),
                stringResource(R.string.settings_tab_title)
            )
            // Selected tab index, kept across recompositions by remember but back at 0 if this
            // content leaves the composition.
            var tabNum by remember { mutableStateOf(0) }

            ToolDetails(tool = tool.value, productData = productData)

            TabRow(
                selectedTabIndex = tabNum
            ) {
                // TabsCallback gets the current index and a setter lambda and is applied to each
                // index and title; writing tabNum through the setter recomposes both the row and
                // the tab body.
                tabs.forEachIndexed(TabsCallback(tabNum = tabNum,
                    onChange = { newTabNum ->
                        tabNum = newTabNum
                    }))
            }

            // Tab content is skipped while no device is loaded, though the details and tab row
            // still show.
            tool.value?.let {
                // Any index other than 0 shows settings, e.g. tabNum = 1 reaches the else branch.
                when (tabNum) {
                    0 -> {
                        CurrentReadings(
                            speed = currentSpeed.value,
                            vibration = currentVibration.value,
                            onSpeedInfo = remember(openDialog) { resetDialogAction1(openDialog = openDialog) },
                            onVibrationInfo = remember(openDialog) { resetDialogAction2(openDialog = openDialog) }
                        )

                        StatsReadings(
                            usageTime = currentUsageTime.value,
                            onUsageTimeInfo = remember(openDialog) { resetDialogAction3(openDialog = openDialog) }
                        )
                    }
                    else -> {
                        ToolSettings(
                            tool = it,
                            isConnected = isConnected,
                            fixedSpeed = fixedSpeed.value,
                            isFixedSpeedEnabled = isFixedSpeedEnabled.value,
                            autoStopTime = autoStopTime.value,
                            isAutoStopEnabled = isAutoStopEnabled.value,
                            isConnectSupported = it.isBluetoothEnabled(),
                            ping = { scope.launch {
                                bottomSheetContent.value = BottomSheetContent.TOOL_DIAGNOSIS
                                bottomSheetState.show()
                            } },
                            stopPing = { scope.launch {
                                bottomSheetContent.value = BottomSheetContent.HIDDEN
                                bottomSheetState.hide()
                            } },
                            onOilRecommendations = remember(openDialog) { resetDialogAction4(openDialog = openDialog) },
                            onCalibrationRecommendations = remember(openDialog) { resetDialogAction5(openDialog = openDialog) },
                            toolControl = toolControl(toolControl = toolControl, tool = it),
                            onAcceptRequestPermission = remember(openDialog) { resetDialogAction6(openDialog = openDialog) }
                        )
                    }
                }
            }

            // A fixed 80 dp gap inside the scrolling column lets the end of the tab content scroll
            // 80 dp further up.
            Spacer(modifier = Modifier.height(80.dp))
        }
    }
}
