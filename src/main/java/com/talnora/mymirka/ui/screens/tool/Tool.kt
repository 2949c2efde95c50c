/*
 * Shows one selected tool by observing the selected device, its connected control object and the
 * error from MyTools, and builds a scaffold with a top bar, an error snackbar, a connect or
 * disconnect button, a modal bottom sheet and the screen body. Only one dialog shows at a time,
 * chosen by a single DialogTypes state, and a BottomSheetContent state chooses which editor the
 * sheet shows. Settings and readings observed from ToolControl are handed to ToolScreenBody and
 * ToolBottomSheetContent, which share the sheet state. The two previews wire MyTools from the
 * Design service classes, with one connected tool or one bare tool.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.Error
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.design.DesignAccumulatedVibrationDoseDao
import com.talnora.mymirka.services.design.DesignConfigManager
import com.talnora.mymirka.services.design.DesignDeviceConnectionManager
import com.talnora.mymirka.services.design.DesignDeviceControlManager
import com.talnora.mymirka.services.design.DesignMyToolsDao
import com.talnora.mymirka.services.design.DesignPermissionsManager
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.services.design.DesignServiceLocator
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.effects.PauseEffect
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.views.HeroButton
import com.talnora.mymirka.viewmodels.MyTools
import com.talnora.mymirka.viewmodels.ToolControl
import java.time.LocalDateTime
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The default scaffoldState is made with rememberScaffoldState, and a caller can pass its own to
 * share the snackbar host.
 */
@ExperimentalMaterialApi
@Composable
fun ToolScreen(
    navController: NavController,
    myTools: MyTools,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
) {
    // The State objects are kept as well as their delegated values because the remembered action
    // classes below take the State itself. This lets them read the current tool when they run
    // instead of the value captured when they were created.
    val toolState = myTools.selected.observeAsState()
    val tool: Device? by toolState
    val toolControlState = myTools.connected.observeAsState()
    val toolControl: ToolControl? by toolControlState
    val toolError: Error? by myTools.error.observeAsState()

    // Holds one DialogTypes value at a time, so at most one of the dialogs below is open, and NONE
    // means none. It uses plain remember, so an open dialog is not kept across a configuration
    // change.
    val openDialog = remember {
        mutableStateOf(DialogTypes.NONE)
    }

    // Keyed on productCode, so the product lookup runs again only when the code changes and not on
    // every state update. It is null while no tool is selected.
    val productData = remember(tool?.productCode) {
        tool?.let { myTools.getProductData(it) }
    }

    // Which editor the sheet shows is saveable. The sheet itself always starts hidden.
    val bottomSheetContent = rememberSaveable { mutableStateOf(BottomSheetContent.NONE) }
    val bottomSheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)

    // Counts every non-null error emission. It survives configuration changes and goes back to 0
    // only after the troubleshooting navigation.
    val totalNumberOfFailToConnect = rememberSaveable { mutableStateOf(0) }

    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current

    PauseEffect(lifecycle) {
        myTools.clearError()
    }

    // The snackbar effect is keyed on the host state rather than the error. A new error that
    // arrives while the effect runs does not restart it, and the text falls back to an empty
    // string when the converter returns null.
    if (toolError != null) {
        LaunchedEffect(scaffoldState.snackbarHostState) {
            scaffoldState.snackbarHostState.showSnackbar(
                message = Converters.errorToString(context, toolError) ?: "",
                actionLabel = context.getString(R.string.ok_button).uppercase(Locale.getDefault()),
                duration = SnackbarDuration.Indefinite
            )
            // Because the duration is Indefinite, showSnackbar suspends until the user taps OK or
            // the snackbar is dismissed. The error is cleared only then, which removes this branch
            // until the next error.
            myTools.clearError()
        }
    }

    val failureCountThreshold = 3
    // Runs on every change of toolError, including the change back to null, which adds nothing.
    // For example, error, null, error, null, error raises the count to 1, 2 and then 3, which
    // navigates and resets it. Clearing the error after each snackbar is what lets repeated errors
    // count as separate changes.
    LaunchedEffect(toolError) {
        if (toolError != null) {
            totalNumberOfFailToConnect.value += 1
        }
        // Open the troubleshooting guide after repeated connection failures.
        if (totalNumberOfFailToConnect.value >= failureCountThreshold) {
            navController.navigate("troubleshoot")
            totalNumberOfFailToConnect.value = 0
        }
    }

    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(
                tool,
                { navController.popBackStack() },
                { openDialog.value = DialogTypes.RENAME_TOOL },
                { openDialog.value = DialogTypes.REMOVE_TOOL }
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = scaffoldState.snackbarHostState) {
                // Snackbar text uses the theme's error color.
                Snackbar(
                    snackbarData = it,
                    contentColor = MaterialTheme.colors.error,
                )
            }
        },
        floatingActionButton = {
            if (!bottomSheetState.isVisible) {
                // The button is hidden while the sheet is visible. It reads Disconnect only for
                // CONNECTED. It is enabled only when a tool exists and is not connecting, because
                // a null tool gives null == false, which is false.
                HeroButton(
                    text = when (tool?.state) {
                        State.CONNECTED -> stringResource(R.string.disconnect_button)
                        else -> stringResource(R.string.connect_button)
                    },
                    enabled = tool?.isConnecting() == false,
                    // A disconnected tool connects, asking first when another tool is connected;
                    // every other state disconnects.
                    onClick = remember(myTools) { ToggleToolConnectionAction(myTools, openDialog, toolState) }
                )
            }
        },
        floatingActionButtonPosition = FabPosition.End,
    ) {
        // Local copies let the null check below smart-cast, which delegated properties do not
        // allow.
        val mTool = tool
        val mToolControl = toolControl

        if (mTool == null || mToolControl == null) {
            // An empty box is shown until both the tool and its control object are available.
            Box(modifier = Modifier, contentAlignment = Alignment.TopStart) { }
        } else {
            // These are kept as State objects and passed down, so each child reads the latest
            // value when it recomposes.
            val fixedSpeed = mToolControl.fixedSpeed.observeAsState()
            val isFixedSpeedEnabled = mToolControl.isFixedSpeedEnabled.observeAsState()
            val autoStopTime = mToolControl.autoStopTime.observeAsState()
            val isAutoStopTimeEnabled = mToolControl.isAutoStopTimeEnabled.observeAsState()
            val currentSpeed = mToolControl.currentSpeed.observeAsState()
            val currentVibration = mToolControl.currentVibration.observeAsState()
            val currentUsageTime = mToolControl.currentUsageTime.observeAsState()
            val hasIntelligentBattery = mToolControl.hasIntelligentBattery.observeAsState()
            val batteryMetaData = mToolControl.battery.observeAsState()
            val error by mToolControl.error.observeAsState()

            if (openDialog.value == DialogTypes.DISCONNECT_CURRENT_TOOL) {
                // The connect action is remembered per myTools, so recompositions reuse the same
                // instance.
                DisconnectCurrentToolDialog(remember(myTools) { ToolScreenConnect(openDialog, myTools, toolState) })
            }
            if (openDialog.value == DialogTypes.RENAME_TOOL) {
                // Unlike the connect action, the rename action is built anew on each
                // recomposition. It gets the control state so it can reach the current
                // ToolControl.
                RenameToolDialog(name = mTool.name, onDismiss = ToolScreenRename(openDialog, toolControlState, toolState))
            }
            if (openDialog.value == DialogTypes.REMOVE_TOOL) {
                // The screen goes back after removal because the removed tool no longer has
                // anything to display.
                RemoveToolDialog(ToolScreenRemove(openDialog, myTools, navController, toolState))
            }
            // Each info dialog only resets openDialog to NONE on dismiss.
            if (openDialog.value == DialogTypes.FIXED_SPEED_INFO) {
                RpmLockInfoDialog(
                    onDismiss = { openDialog.value = DialogTypes.NONE }
                )
            }
            if (openDialog.value == DialogTypes.AUTO_STOP_INFO) {
                AutoStopInfoDialog(
                    onDismiss = { openDialog.value = DialogTypes.NONE }
                )
            }
            if (openDialog.value == DialogTypes.CURRENT_SPEED_INFO) {
                CurrentSpeedInfoDialog(
                    onDismiss = { openDialog.value = DialogTypes.NONE }
                )
            }
            if (openDialog.value == DialogTypes.CURRENT_VIBRATION_INFO) {
                CurrentVibrationInfoDialog(
                    onDismiss = { openDialog.value = DialogTypes.NONE }
                )
            }
            if (openDialog.value == DialogTypes.CURRENT_USAGE_TIME_INFO) {
                CurrentUsageTimeInfoDialog(
                    onDismiss = { openDialog.value = DialogTypes.NONE }
                )
            }
            if (openDialog.value == DialogTypes.BLUETOOTH_MODE_INFO) {
                BluetoothInfoDialog(
                    onDismiss = { openDialog.value = DialogTypes.NONE }
                )
            }
            if (openDialog.value == DialogTypes.CHARGE_CYCLES_INFO) {
                ChargeCyclesInfoDialog(
                    onDismiss = { openDialog.value = DialogTypes.NONE }
                )
            }
            if (openDialog.value == DialogTypes.BATTERY_HEALTH_INFO) {
                BatteryHealthInfoDialog(
                    onDismiss = { openDialog.value = DialogTypes.NONE }
                )
            }
            if (openDialog.value == DialogTypes.BATTERY_LEVEL_INFO) {
                BatteryLevelInfoDialog(
                    onDismiss = { openDialog.value = DialogTypes.NONE }
                )
            }

            // A rename failure gets its own dialog. Every other control error falls through to the
            // generic failed-to-set dialog, and both are dismissed by clearing the error.
            if (error != null) {
                // Matched by equality against the RenameFailed value. Any other non-null error
                // takes the generic branch.
                if (error == Error.RenameFailed) {
                    FailedToRenameDialog(
                        isConnected = mTool.isConnected(),
                        onDismiss = remember(mToolControl) {
                            {
                                // Clearing the control error sets error to null, which removes the
                                // dialog on the next recomposition.
                                mToolControl.clearError()
                            }
                        }
                    )
                } else {
                    FailedToSetDialog(
                        isConnected = mTool.isConnected(),
                        onDismiss = remember(mToolControl) {
                            {
                                mToolControl.clearError()
                            }
                        }
                    )
                }
            }

            // Recomputed only when the tool state changes, so the effect below fires on
            // transitions into or out of the connected state. On each transition to connected,
            // the tool's Bluetooth mode is sent to it again.
            val isConnected = remember(mTool.state) { mTool.isConnected() }
            // LaunchedEffect also runs on first composition, so setBluetoothStateOnConnect is
            // called once with the initial value, whether it is true or false.
            LaunchedEffect(isConnected) {
                setBluetoothStateOnConnect(isConnected, toolControlState, toolState)
            }

            // When the tool drops its connection, the sheet is hidden and its content reset to NONE
            // so a speed or stop-time editor is not left open for a tool that cannot accept values.
            val isDisconnected = remember(mTool.state) { mTool.isDisconnected() }
            // On first composition the sheet content is NONE unless it was restored, so an already
            // disconnected tool normally causes nothing here.
            LaunchedEffect(isDisconnected) {
                if (isDisconnected && bottomSheetContent.value != BottomSheetContent.NONE) {
                    // hide() suspends until the sheet is hidden, so the content is reset only
                    // after that and does not empty a sheet that is still showing.
                    bottomSheetState.hide()
                    bottomSheetContent.value = BottomSheetContent.NONE
                }
            }

            // This scope is handed to the body so its click handlers can launch the suspend calls
            // that open the sheet.
            val coroutineScope = rememberCoroutineScope()
            // ToolBottomSheetContent is built from the sheet selection and the setting states,
            // then invoked at once. It reads the same fixed-speed and auto-stop states the body
            // shows.
            ModalBottomSheetLayout(
                sheetContent = {
                    ToolBottomSheetContent(
                        bottomSheetContent,
                        productData,
                        toolControlState,
                        toolState,
                        fixedSpeed,
                        isFixedSpeedEnabled,
                        autoStopTime,
                        isAutoStopTimeEnabled
                    )()
                },
                sheetState = bottomSheetState,
                sheetShape = RoundedCornerShape(12.dp)
            ) {
                // The body gets openDialog to open the info dialogs, and it gets the sheet
                // content, the sheet state and the scope to open an editor. isConnected is passed
                // as the remembered value above.
                ToolScreenBody(
                    productData,
                    openDialog,
                    toolState,
                    hasIntelligentBattery,
                    batteryMetaData,
                    isConnected,
                    currentSpeed,
                    currentVibration,
                    currentUsageTime,
                    fixedSpeed,
                    isFixedSpeedEnabled,
                    autoStopTime,
                    isAutoStopTimeEnabled,
                    coroutineScope,
                    bottomSheetContent,
                    bottomSheetState,
                    toolControlState
                )
            }
        }
    }
}

/**
 * Preview of a connected tool with serial number, firmware and model filled in.
 */
@ExperimentalMaterialApi
@Preview
@Composable
fun ToolScreenPreview() {
    val connectedDevice = Device(
        name = "Device B",
        address = "22:33:44:55",
        serialNumber = "2038471603704",
        state = State.CONNECTED,
        updated = LocalDateTime.now(),
        firmwareVersion = "1.2.3",
        rawModel = "DEROS",
    )
    val devices = listOf(connectedDevice)

    val navController = rememberNavController()
    val myToolsDao = DesignMyToolsDao(devices)
    val vibrationDoseDao = DesignAccumulatedVibrationDoseDao()
    val serviceLocator = DesignServiceLocator(LocalContext.current)
    val myTools = MyTools(
        DesignDeviceConnectionManager(),
        myToolsDao,
        DesignProductManager(LocalContext.current),
        vibrationDoseDao,
        DesignConfigManager(),
        DesignPermissionsManager(),
        serviceLocator.provideVibrationExposureManager(),
        DesignDeviceControlManager()
    )
    // Selecting before composing means the selected LiveData already holds the device when
    // ToolScreen first observes it.
    myTools.select(devices[0])

    MyTalnoraTheme {
        ToolScreen(
            navController = navController,
            myTools = myTools
        )
    }
}

/**
 * Preview of a tool given only a name and an address, so all other Device fields keep their
 * defaults.
 */
@ExperimentalMaterialApi
@Preview
@Composable
fun ToolScreenNotConnectedPreview() {
    val disconnectedDevice = Device(
        name = "Device A",
        address = "11:22:33:44",
    )
    val devices = listOf(disconnectedDevice)

    val navController = rememberNavController()
    val myToolsDao = DesignMyToolsDao(devices)
    val vibrationDoseDao = DesignAccumulatedVibrationDoseDao()
    val serviceLocator = DesignServiceLocator(LocalContext.current)
    val myTools = MyTools(
        DesignDeviceConnectionManager(),
        myToolsDao,
        DesignProductManager(LocalContext.current),
        vibrationDoseDao,
        DesignConfigManager(),
        DesignPermissionsManager(),
        serviceLocator.provideVibrationExposureManager(),
        DesignDeviceControlManager()
    )
    // Selected before composing, as in the connected preview.
    myTools.select(devices[0])

    MyTalnoraTheme {
        ToolScreen(
            navController = navController,
            myTools = myTools
        )
    }
}
