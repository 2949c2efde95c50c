/*
 * Renders a tool's screen body as a composable object: a header with the product and an optional
 * battery level, a tab row, and below it the panel for the selected tab. Every value arrives as a
 * State holder and is read inside invoke, so Compose recomposes when any of them changes. Info
 * buttons only write a DialogTypes value into openDialog, and the settings actions pick a
 * BottomSheetContent and show the sheet; the dialogs and sheet themselves are drawn by whatever
 * code observes those states.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Battery
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.viewmodels.ToolControl
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ToolDeviceContent(
    private val productData: ProductData?,
    private val openDialog: MutableState<DialogTypes>,
    private val toolState: State<Device?>,
    private val hasIntelligentBatteryState: State<Boolean?>,
    private val batteryState: State<Battery?>,
    private val selectedTabState: MutableState<TabView>,
    private val isConnected: Boolean,
    private val currentSpeedState: State<Int?>,
    private val currentVibrationState: State<Float?>,
    private val currentUsageTimeState: State<Duration?>,
    private val fixedSpeedState: State<Int?>,
    private val isFixedSpeedEnabledState: State<Boolean?>,
    private val autoStopTimeState: State<Int?>,
    private val isAutoStopEnabledState: State<Boolean?>,
    private val scope: CoroutineScope,
    private val bottomSheetContent: MutableState<BottomSheetContent>,
    private val bottomSheetState: ModalBottomSheetState,
    private val toolControlState: State<ToolControl?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Read once so the header and the tab panel work from the same device value within one
        // composition.
        val tool = toolState.value
        // The battery level is passed only when hasIntelligentBatteryState is exactly true, so
        // false and null both hide it; remember keyed on openDialog keeps the same callback across
        // recompositions until a different state holder is passed.
        ToolHeader(
            device = tool,
            data = productData,
            batteryLevel = if (hasIntelligentBatteryState.value == true)
                batteryState.value?.chargeLevel else null,
            onBatteryLevelInfo = remember(openDialog) { OpenBatteryLevelInfo(openDialog) }
        )

        // The tab index comes from the enum ordinal, so the order of TabView values must match the
        // order of tabs built by TabRowContent.
        TabRow(
            selectedTabIndex = selectedTabState.value.ordinal,
            tabs = { TabRowContent(selectedTabState)() }
        )

        // With no device, only the header and tab row are drawn and no tab panel appears.
        tool?.let {
            when (selectedTabState.value) {
                TabView.USAGE -> {
                    // Same true-only rule as the header: charge cycles and health both stay null
                    // unless the battery is reported as intelligent, and ToolUsage then receives
                    // null for each.
                    val fullChargeCycles =
                        if (hasIntelligentBatteryState.value == true)
                            batteryState.value?.fullChargeCycles else null
                    val batteryHealth =
                        if (hasIntelligentBatteryState.value == true)
                            batteryState.value?.health else null
                    ToolUsage(
                        isConnected = isConnected,
                        currentSpeed = currentSpeedState.value,
                        currentVibration = currentVibrationState.value,
                        usageTime = currentUsageTimeState.value,
                        chargeCycles = fullChargeCycles,
                        health = batteryHealth,
                        onCurrentSpeedInfo = remember(openDialog) { OpenCurrentSpeedInfo(openDialog) },
                        onCurrentVibrationInfo = remember(openDialog) { OpenCurrentVibrationInfo(openDialog) },
                        onUsageTimeInfo = remember(openDialog) { OpenCurrentUsageTimeInfo(openDialog) },
                        onChargeCyclesInfo = remember(openDialog) { OpenChargeCyclesInfo(openDialog) },
                        onHealthInfo = remember(openDialog) { OpenBatteryHealthInfo(openDialog) }
                    )
                }

                TabView.SETTINGS -> ToolSettings(
                    tool = tool,
                    isConnected = isConnected,
                    fixedSpeed = fixedSpeedState.value,
                    isFixedSpeedEnabled = isFixedSpeedEnabledState.value,
                    autoStopTime = autoStopTimeState.value,
                    isAutoStopEnabled = isAutoStopEnabledState.value,
                    isBluetoothEnabled = tool.isBluetoothEnabled,
                    onFixedSpeedAction = {
                        scope.launch {
                            // The sheet helper is constructed and invoked at once inside the
                            // launched coroutine rather than during composition.
                            ShowRpmLockSheet(bottomSheetContent, bottomSheetState)()
                        }
                    },
                    onAutoStopAction = {
                        scope.launch {
                            // Content is set before show() so the sheet opens already holding the
                            // auto stop view; show() is a suspending call on
                            // ModalBottomSheetState, which is why it runs in scope.launch.
                            bottomSheetContent.value =
                                BottomSheetContent.AUTO_STOP
                            bottomSheetState.show()
                        }
                    },
                    onFixedSpeedInfo = remember(openDialog) {
                        { openDialog.value = DialogTypes.FIXED_SPEED_INFO }
                    },
                    onAutoStopInfo = remember(openDialog) {
                        { openDialog.value = DialogTypes.AUTO_STOP_INFO }
                    },
                    onBluetoothAction = ToggleBluetooth(tool, toolControlState),
                    onBluetoothInfo = remember(openDialog) { OpenBluetoothModeInfo(openDialog) }
                )

                // Rows whose value is null are dropped, so with productData null and both serial
                // number and firmware present, the map holds only the serial and firmware entries;
                // toMap keeps the list order of model, serial, firmware.
                TabView.DETAILS -> ToolDetails(
                    listOf(
                        stringResource(R.string.model_name_title) to productData?.name,
                        stringResource(R.string.serial_number_title) to tool.serialNumber,
                        stringResource(R.string.firmware_version_title) to tool.firmwareVersion
                    ).mapNotNull { (title, value) -> value?.let { title to it } }.toMap()
                )
            }
        }
    }
}
