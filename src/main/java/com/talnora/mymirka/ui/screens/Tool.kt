/*
 * Builds the Compose screen for one selected tool: a top bar, rows of settings and readings, a
 * connect/disconnect button, a settings bottom sheet and a set of dialogs. ToolScreen observes
 * LiveData from MyTools (the selected device and its errors) and from ToolControl (settings, live
 * readings and setting errors). It passes plain values and callbacks down to the stateless
 * composables defined above it. One openDialog value picks the dialog on screen, and every
 * dialog's dismiss callback sets it back to NONE before acting on the answer. Changes in
 * connection state drive ToolControl.connect and reset the sheet content, and repeated MyTools
 * errors send the user to the troubleshoot route.
 */
package com.talnora.mymirka.ui.screens

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.Error
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.ProductManager
import com.talnora.mymirka.services.design.DesignAccumulatedVibrationDoseDao
import com.talnora.mymirka.services.design.DesignConfigManager
import com.talnora.mymirka.services.design.DesignDeviceConnectionManager
import com.talnora.mymirka.services.design.DesignDeviceControlManager
import com.talnora.mymirka.services.design.DesignMyToolsDao
import com.talnora.mymirka.services.design.DesignPermissionsManager
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.bodyNormal
import com.talnora.mymirka.ui.theme.buttonLarge
import com.talnora.mymirka.ui.widgets.ConfirmationDialog
import com.talnora.mymirka.ui.widgets.DisableableExtendedFloatingActionButton
import com.talnora.mymirka.ui.widgets.InfoDialog
import com.talnora.mymirka.ui.widgets.ProgressReading
import com.talnora.mymirka.ui.widgets.ToolReading
import com.talnora.mymirka.ui.widgets.ToolSetting
import com.talnora.mymirka.viewmodels.MyTools
import com.talnora.mymirka.viewmodels.ToolControl
import java.time.Duration
import java.time.LocalDateTime
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Stateless app bar for the tool screen. It shows the tool's name, or an empty title while no tool
 * is selected, with a back arrow and rename and remove actions that only report clicks to the
 * caller.
 */
@Composable
fun TopAppBar(
    tool: Device?,
    onBack: () -> Unit,
    onRename: () -> Unit,
    onRemove: () -> Unit
) {
    TopAppBar(
        title = {
            Text(tool?.name ?: "")
        },
        navigationIcon = {
            IconButton(
                onClick = {
                    onBack()
                }
            ) {
                Icon(Icons.Filled.ArrowBack, contentDescription = null)
            }
        },
        actions = {
            IconButton(
                onClick = {
                    onRename()
                },
                enabled = tool?.isConnected ?: false
            ) {
                Icon(Icons.Filled.Edit, contentDescription = null)
            }

            IconButton(
                onClick = {
                    onRemove()
                },
                enabled = tool?.isDisconnected ?: true
            ) {
                Icon(Icons.Filled.Delete, contentDescription = null)
            }
        }
    )
}

/**
 * Lays out the tool's settings as two rows. The first row holds RPM lock and auto stop, each shown
 * only if the device supports it. The second row always holds the Bluetooth state. All action
 * buttons follow isConnected. Clicks go back through callbacks, so this composable never changes a
 * setting itself.
 */
@Composable
fun ToolSettings(
    tool: Device,
    isConnected: Boolean,
    fixedSpeed: Int?,
    isFixedSpeedEnabled: Boolean?,
    autoStopTime: Int?,
    isAutoStopEnabled: Boolean?,
    isBluetoothEnabled: Boolean?,
    onFixedSpeedAction: () -> Unit,
    onAutoStopAction: () -> Unit,
    onFixedSpeedInfo: () -> Unit,
    onAutoStopInfo: () -> Unit,
    onBluetoothAction: () -> Unit,
    onBluetoothInfo: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // A setting's value is shown only when its enabled flag is exactly true. A false or
        // not-yet-known (null) flag passes null as the value, even if a fixed speed or stop time
        // was reported.
        if (tool.isRpmLockSupported) {
            ToolSetting(
                Modifier.weight(1f),
                stringResource(R.string.rpm_lock_title),
                if (isFixedSpeedEnabled == true) fixedSpeed?.toString() else null,
                "rpm",
                stringResource(R.string.set_rpm_lock_button),
                isConnected,
                { onFixedSpeedAction() },
                { onFixedSpeedInfo() }
            )
        }

        // Each supported setting takes weight(1f), so one supported setting fills the row and two
        // split it evenly.
        if (tool.isAutoStopSupported) {
            ToolSetting(
                Modifier.weight(1f),
                stringResource(R.string.auto_stop_title),
                if (isAutoStopEnabled == true) autoStopTime?.toString() else null,
                "s",
                stringResource(R.string.set_auto_stop_button),
                isConnected,
                { onAutoStopAction() },
                { onAutoStopInfo() }
            )
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // fillMaxWidth(0.5f) with end padding keeps this lone tile the same width as one half of a
        // two-tile row above.
        ToolSetting(
            Modifier
                .fillMaxWidth(0.5f)
                .padding(end = 8.dp),
            stringResource(R.string.bluetooth_state_title),
            when (isBluetoothEnabled) {
                true -> stringResource(R.string.bluetooth_state_on)
                false -> stringResource(R.string.bluetooth_state_off)
                else -> null
            },
            actionTitle = stringResource(R.string.set_bluetooth_state_button),
            enabled = isConnected,
            onAction = { onBluetoothAction() },
            onInfo = { onBluetoothInfo() }
        )
    }
}

/**
 * Shows the live speed and vibration side by side as equal-weight tiles. A null reading is passed
 * through as-is, so a missing value reaches the tile as null rather than as zero.
 */
@Composable
fun CurrentReadings(
    currentSpeed: Int?,
    currentVibration: Float?,
    onCurrentSpeedInfo: () -> Unit,
    onCurrentVibrationInfo: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        ToolReading(
            Modifier.weight(1f),
            stringResource(R.string.current_speed_title),
            currentSpeed?.toString(),
            "rpm",
            { onCurrentSpeedInfo() }
        )

        ProgressReading(
            Modifier.weight(1f),
            stringResource(R.string.current_vibration_title),
            currentVibration,
            15f,
            labels = mapOf(
                0..50 to stringResource(R.string.normal_state_title),
                51..100 to stringResource(R.string.caution_state_title),
                100..Int.MAX_VALUE to stringResource(R.string.alarm_state_title)
            ),
            colors = mapOf(
                0..50 to Color.Success,
                51..100 to Color.Warning,
                100..Int.MAX_VALUE to Color.Danger
            ),
            onInfo = { onCurrentVibrationInfo() }
        )
    }
}

/**
 * Shows accumulated usage time in a half-width tile that lines up with the Bluetooth tile.
 */
@Composable
fun StatsReadings(
    usageTime: Duration?,
    onUsageTimeInfo: () -> Unit
) {
    // formatElapsedTime renders whole seconds as MM:SS, or as H:MM:SS from one hour up. For
    // example, 125 s gives "02:05" and 3725 s gives "1:02:05". A null duration stays null.
    val usageTimeText = usageTime?.let { DateUtils.formatElapsedTime(it.seconds) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        ToolReading(
            Modifier
                .fillMaxWidth(0.5f)
                .padding(end = 8.dp),
            stringResource(R.string.usage_time_title),
            usageTimeText,
            onInfo = { onUsageTimeInfo() }
        )
    }
}

/**
 * Floating button that toggles the connection.
 */
@Composable
fun StateActionButton(
    tool: Device?,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit
) {
    DisableableExtendedFloatingActionButton(
        {
            // The label reads "disconnect" only for State.CONNECTED. Every other state, including
            // a null tool, shows the connect label.
            if (tool?.state == State.CONNECTED) {
                Text(
                    stringResource(R.string.disconnect_button),
                    style = MaterialTheme.typography.buttonLarge
                )
            } else {
                Text(
                    stringResource(R.string.connect_button),
                    style = MaterialTheme.typography.buttonLarge
                )
            }
        },
        {
            // The click routes only a non-null disconnected tool to onConnect. Any other state
            // goes to onDisconnect, so the label and the action are chosen by different tests.
            if (tool != null && tool.isDisconnected) {
                onConnect()
            } else {
                onDisconnect()
            }
        },
        tool != null && !tool.isConnecting
    )
}

/**
 * Asks whether to disconnect the tool that is already connected. The Boolean passed to onDismiss
 * is the user's answer.
 */
@Composable
fun DisconnectCurrentToolDialog(
    onDismiss: (Boolean) -> Unit
) {
    val title = stringResource(R.string.disconnect_current_tool_dialog_title)
    val body = stringResource(R.string.disconnect_current_tool_dialog_body)

    ConfirmationDialog(
        title = title,
        body = body,
        onDismiss = onDismiss
    )
}

/**
 * Dialog for entering a new tool name. onDismiss receives the new text on confirm or IME Done, and
 * null on cancel or outside dismissal.
 */
@Composable
fun RenameToolDialog(
    name: String,
    onDismiss: (String?) -> Unit,
) {
    // The limit is counted in encoded bytes by the input filter and the counter, but in characters
    // by the error and confirm checks below.
    val maxLength = 19

    // The selection at name.length puts the cursor after the existing name rather than selecting
    // it.
    var newName by remember { mutableStateOf(TextFieldValue(name, TextRange(name.length))) }

    val focusRequester = remember { FocusRequester() }

    // Waits 200 ms so the text field inside the dialog is composed and attached to focusRequester
    // before focus is requested. The keyboard then opens on the field.
    LaunchedEffect(Unit) {
        delay(200)
        focusRequester.requestFocus()
    }

    AlertDialog(
        onDismissRequest = {
            onDismiss(null)
        },
        title = {
            Text(stringResource(R.string.rename_tool_dialog_title))
        },
        text = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val body = stringResource(R.string.rename_tool_dialog_body)

                Text(body, modifier = Modifier.padding(bottom = 16.dp), style = MaterialTheme.typography.bodyNormal)

                OutlinedTextField(
                    value = newName,
                    onValueChange = {
                        if (it.text.toByteArray().size <= maxLength) newName = it
                    },
                    modifier = Modifier
                        .focusRequester(focusRequester),
                    isError = newName.text.length !in 1..maxLength,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { onDismiss(newName.text) }),
                    singleLine = true,
                    colors = MyTalnoraThemeDefaults.outlinedTextFieldColors()
                )

                Text(
                    "${newName.text.toByteArray().count()} / $maxLength",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp, end = 4.dp),
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.caption
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onDismiss(newName.text)
                },
                enabled = newName.text.length in 1..maxLength,
                colors = MyTalnoraThemeDefaults.textButtonColors()
            ) {
                Text(stringResource(R.string.ok_button))
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    onDismiss(null)
                },
                colors = MyTalnoraThemeDefaults.textButtonColors()
            ) {
                Text(stringResource(R.string.cancel_button))
            }
        }
    )
}

/**
 * Confirms removal of the tool; the Boolean passed to onDismiss is true when the user agrees.
 */
@Composable
fun RemoveToolDialog(
    onDismiss: (Boolean) -> Unit
) {
    val title = stringResource(R.string.remove_tool_dialog_title)
    val body = stringResource(R.string.remove_tool_dialog_body)

    ConfirmationDialog(
        title = title,
        body = body,
        onDismiss = onDismiss
    )
}

/**
 * Reports a failed rename. The body asks the user to retry when still connected, or to reconnect
 * first otherwise.
 */
@Composable
fun FailedToRenameDialog(
    isConnected: Boolean,
    onDismiss: () -> Unit

) {
    val title = stringResource(R.string.failed_to_rename_dialog_title)
    val body =
        if (isConnected) stringResource(R.string.try_again_dialog_body)
        else stringResource(R.string.connect_and_try_again_dialog_body)

    InfoDialog(
        title = title,
        body = body,
        onDismiss = onDismiss
    )
}

/**
 * Same as the rename failure dialog, but for any other setting that could not be applied.
 */
@Composable
fun FailedToSetDialog(
    isConnected: Boolean,
    onDismiss: () -> Unit
) {
    val title = stringResource(R.string.failed_to_set_dialog_title)
    val body =
        if (isConnected) stringResource(R.string.try_again_dialog_body)
        else stringResource(R.string.connect_and_try_again_dialog_body)

    InfoDialog(
        title = title,
        body = body,
        onDismiss = onDismiss
    )
}

/**
 * Explains RPM lock. This and the info dialogs below only pair a title resource with a body
 * resource.
 */
@Composable
fun RpmLockInfoDialog(
    onDismiss: () -> Unit
) {
    val title = stringResource(R.string.rpm_lock_title)
    val body = stringResource(R.string.rpm_lock_info_body)

    InfoDialog(
        title = title,
        body = body,
        onDismiss = onDismiss
    )
}

@Composable
fun CurrentSpeedInfoDialog(
    onDismiss: () -> Unit
) {
    val title = stringResource(R.string.current_speed_title)
    val body = stringResource(R.string.current_speed_info_body)

    InfoDialog(
        title = title,
        body = body,
        onDismiss = onDismiss
    )
}

@Composable
fun CurrentVibrationInfoDialog(
    onDismiss: () -> Unit
) {
    val title = stringResource(R.string.current_vibration_title)
    val body = stringResource(R.string.current_vibration_info_body)

    InfoDialog(
        title = title,
        body = body,
        onDismiss = onDismiss
    )
}

@Composable
fun AutoStopInfoDialog(
    onDismiss: () -> Unit
) {
    val title = stringResource(R.string.auto_stop_title)
    val body = stringResource(R.string.auto_stop_info_body)

    InfoDialog(
        title = title,
        body = body,
        onDismiss = onDismiss
    )
}

@Composable
fun CurrentUsageTimeInfoDialog(
    onDismiss: () -> Unit
) {
    val title = stringResource(R.string.usage_time_title)
    val body = stringResource(R.string.usage_time_info_body)

    InfoDialog(
        title = title,
        body = body,
        onDismiss = onDismiss
    )
}

@Composable
fun BluetoothInfoDialog(
    onDismiss: () -> Unit
) {
    val title = stringResource(R.string.bluetooth_state_title)
    val body = stringResource(R.string.bluetooth_state_info_body)

    InfoDialog(
        title = title,
        body = body,
        onDismiss = onDismiss
    )
}

/**
 * Screen entry point. It owns the dialog selection, the bottom sheet state and the failure
 * counter, and it wires MyTools and ToolControl to the stateless pieces of the screen.
 */
@ExperimentalMaterialApi
@Composable
fun ToolScreen(
    navController: NavController,
    myTools: MyTools,
    toolControl: ToolControl,
    scaffoldState: ScaffoldState = rememberScaffoldState()
) {
    val context = LocalContext.current

    // The selected device can be null, and most of the UI below handles that by disabling
    // controls.
    val tool: Device? by myTools.selected.observeAsState()

    val error: Error? by myTools.error.observeAsState()

    val fixedSpeed: Int? by toolControl.fixedSpeed.observeAsState()
    val isFixedSpeedEnabled: Boolean? by toolControl.isFixedSpeedEnabled.observeAsState()
    val autoStopTime: Int? by toolControl.autoStopTime.observeAsState()
    val isAutoStopEnabled: Boolean? by toolControl.isAutoStopTimeEnabled.observeAsState()

    val errorSetting: Error? by toolControl.error.observeAsState()

    val currentSpeed: Int? by toolControl.currentSpeed.observeAsState()
    val currentVibration: Float? by toolControl.currentVibration.observeAsState()
    val currentUsageTime: Duration? by toolControl.currentUsageTime.observeAsState()

    // Plain remember, so the open dialog is kept across recompositions but not across saved-state
    // restoration.
    var openDialog by remember { mutableStateOf(DialogTypes.NONE) }

    // The key never changes, so this is set up once. myTools.dispose() runs only when the screen
    // leaves composition.
    DisposableEffect(true) {
        onDispose {
            myTools.dispose()
        }
    }

    val productCode = tool?.productCode
    // Product data is looked up again only when the product code changes, not on every device
    // update such as a state change.
    val productData = remember(productCode) {
        tool?.let { myTools.getProductData(it) }
    }

    // rememberSaveable keeps the chosen sheet content across saved-state restoration, unlike
    // openDialog.
    val bottomSheetContent = rememberSaveable { mutableStateOf(BottomSheetContent.Empty) }
    val bottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)

    // The effect enters composition when an error appears. It is keyed on the host state, not on
    // the error, so a different error arriving while one is shown does not restart it.
    error?.let {
        LaunchedEffect(scaffoldState.snackbarHostState) {
            // With Indefinite duration this suspends until the snackbar is dismissed or its action
            // is pressed. Only then is the error cleared, which removes the effect.
            scaffoldState.snackbarHostState.showSnackbar(
                Converters.errorToString(context, error) ?: "",
                context.getString(R.string.ok_button).uppercase(Locale.getDefault()),
                SnackbarDuration.Indefinite
            )

            myTools.clearError()
        }
    }

    // After 3 failed attempts to connect to the tool redirect the user to troubleshooting
    var totalNumberOfFailToConnect by rememberSaveable { mutableStateOf(0) }
    // Restarts on every change of the error value. Any non-null MyTools error counts, not only
    // connect failures. Clearing to null adds nothing. For example, errors A, then null, then B,
    // then null, then C bring the count to 3, navigate to troubleshoot and reset the count to 0.
    LaunchedEffect(error) {
        if (error != null) {
            totalNumberOfFailToConnect += 1
        }

        if (totalNumberOfFailToConnect >= 3) {
            navController.navigate("troubleshoot")
            totalNumberOfFailToConnect = 0
        }
    }

    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(
                tool = tool,
                onRename = {
                    openDialog = DialogTypes.RENAME_TOOL
                },
                onRemove = {
                    openDialog = DialogTypes.REMOVE_TOOL
                },
                onBack = {
                    navController.popBackStack()
                }
            )
        },
        snackbarHost = {
            SnackbarHost(scaffoldState.snackbarHostState) { data ->
                Snackbar(data)
            }
        },
        floatingActionButton = {
            if (!bottomSheetState.isVisible) {
                // Hidden while the bottom sheet is visible so the button does not sit over the
                // sheet.
                StateActionButton(
                    tool = tool,
                    onConnect = {
                        if (myTools.isAnotherToolConnected()) {
                            openDialog = DialogTypes.DISCONNECT_CURRENT_TOOL
                        } else {
                            tool?.let { myTools.connect(it) }
                        }
                    },
                    onDisconnect = {
                        tool?.let { myTools.disconnect(it) }
                    }
                )
            }
        },
        floatingActionButtonPosition = FabPosition.End
    ) {
        // Exactly one dialog from openDialog is composed at a time. Each dismissal resets to NONE
        // before any follow-up call.
        when (openDialog) {
            DialogTypes.NO_INTERNET -> {
                val body = stringResource(R.string.error_connect_tool_no_internet_connection)

                InfoDialog(
                    body = body,
                    onDismiss = {
                        openDialog = DialogTypes.NONE
                    }
                )
            }

            DialogTypes.DISCONNECT_CURRENT_TOOL -> {
                DisconnectCurrentToolDialog(
                    onDismiss = { isDisconnect ->
                        openDialog = DialogTypes.NONE

                        if (isDisconnect) tool?.let { myTools.disconnect(it) }
                    }
                )
            }

            DialogTypes.RENAME_TOOL -> {
                RenameToolDialog(
                    name = tool!!.name,
                    onDismiss = { newName ->
                        openDialog = DialogTypes.NONE

                        if (newName != null) toolControl.rename(tool!!, newName)
                    }
                )
            }

            DialogTypes.REMOVE_TOOL -> {
                RemoveToolDialog(
                    onDismiss = { isRemove ->
                        openDialog = DialogTypes.NONE

                        if (isRemove) {
                            // After removal the screen leaves the back stack, since there is no
                            // tool left to show.
                            myTools.remove(tool)
                            navController.popBackStack()
                        }
                    }
                )
            }

            DialogTypes.FIXED_SPEED_INFO -> {
                RpmLockInfoDialog(
                    onDismiss = {
                        openDialog = DialogTypes.NONE
                    }
                )
            }

            DialogTypes.AUTO_STOP_INFO -> {
                AutoStopInfoDialog(
                    onDismiss = {
                        openDialog = DialogTypes.NONE
                    }
                )
            }

            DialogTypes.CURRENT_SPEED_INFO -> {
                CurrentSpeedInfoDialog(
                    onDismiss = {
                        openDialog = DialogTypes.NONE
                    }
                )
            }

            DialogTypes.CURRENT_VIBRATION_INFO -> {
                CurrentVibrationInfoDialog(
                    onDismiss = {
                        openDialog = DialogTypes.NONE
                    }
                )
            }

            DialogTypes.CURRENT_USAGE_TIME_INFO -> {
                CurrentUsageTimeInfoDialog(
                    onDismiss = {
                        openDialog = DialogTypes.NONE
                    }
                )
            }

            DialogTypes.BLUETOOTH_MODE_INFO -> {
                BluetoothInfoDialog(
                    onDismiss = {
                        openDialog = DialogTypes.NONE
                    }
                )
            }

            DialogTypes.NONE -> { }
        }

        // Errors from ToolControl show as dialogs, separate from the MyTools snackbar. The dialog
        // stays composed while errorSetting is non-null, and dismissing it calls clearError.
        errorSetting?.let { error ->
            if (error == Error.RenameFailed) {
                FailedToRenameDialog(
                    tool!!.isConnected,
                    onDismiss = {
                        toolControl.clearError()
                    }
                )
            } else {
                FailedToSetDialog(
                    tool!!.isConnected,
                    onDismiss = {
                        toolControl.clearError()
                    }
                )
            }
        }

        // Derived again only when the device state changes. The effect below then tells
        // ToolControl the new connection status, including the initial value on first composition.
        val isConnected = remember(tool?.state) { tool?.isConnected ?: false }
        LaunchedEffect(isConnected) {
            toolControl.connect(isConnected)
        }

        // Reset the bottom sheet content when the tool becomes disconnected
        val isDisconnected = remember(tool?.state) { tool?.isDisconnected ?: false }
        LaunchedEffect(isDisconnected) {
            if (isDisconnected) {
                bottomSheetContent.value = BottomSheetContent.Empty
            }
        }

        // The scope is tied to this composition, because bottomSheetState.show() is a suspend call
        // that runs the opening animation.
        val coroutineScope = rememberCoroutineScope()
        ModalBottomSheetLayout(
            sheetContent = {
                ToolSettingsSheet(
                    content = bottomSheetContent.value,
                    tool = tool,
                    fixedSpeed = fixedSpeed,
                    isFixedSpeedEnabled = isFixedSpeedEnabled,
                    autoStopTime = autoStopTime,
                    isAutoStopEnabled = isAutoStopEnabled,
                    toolControl = toolControl
                )
            },
            sheetState = bottomSheetState,
            sheetShape = RoundedCornerShape(12.dp)
        ) {
            // ToolBody receives a setter rather than the dialog value, so it can open any of the
            // info dialogs through the same state.
            ToolBody(
                productData = productData,
                tool = tool,
                openDialog = { dialog ->
                    openDialog = dialog
                },
                connected = isConnected,
                currentSpeed = currentSpeed,
                currentVibration = currentVibration,
                currentUsageTime = currentUsageTime,
                onOpenSettings = {
                    coroutineScope.launch {
                        bottomSheetState.show()
                    }
                }
            )
        }
    }
}

/**
 * Preview with one connected device, built from the Design* service implementations.
 */
@ExperimentalMaterialApi
@Preview(name = "ToolScreen", showSystemUi = true, showBackground = true)
@Composable
fun ToolScreenPreview() {
    val devices = listOf<Device>(
        Device("Device B", "22:33:44:55", State.CONNECTED, "2038471603704", firmwareVersion = "1.2.3", model = "DEROS", lastConnected = LocalDateTime.now())
    )

    val navController = rememberNavController()

    val myTools = MyTools(DesignDeviceConnectionManager(), DesignMyToolsDao(devices), ProductManager(), DesignAccumulatedVibrationDoseDao(), DesignConfigManager(), DesignPermissionsManager())
    val toolControl = ToolControl(DesignDeviceControlManager())

    // The device is selected before composing, so the screen's observed selection is populated on
    // first render.
    myTools.select(devices[0])

    MyTalnoraTheme {
        ToolScreen(navController, myTools, toolControl)
    }
}

/**
 * Preview of a device created with only a name and an address, with the rest of the Device
 * constructor left to its defaults.
 */
@ExperimentalMaterialApi
@Preview(name = "ToolScreen (not connected)", showSystemUi = true, showBackground = true)
@Composable
fun ToolScreenNotConnectedPreview() {
    val devices = listOf<Device>(
        Device("Device A", "11:22:33:44")
    )

    val navController = rememberNavController()

    val myTools = MyTools(DesignDeviceConnectionManager(), DesignMyToolsDao(devices), ProductManager(), DesignAccumulatedVibrationDoseDao(), DesignConfigManager(), DesignPermissionsManager())
    val toolControl = ToolControl(DesignDeviceControlManager())

    myTools.select(devices[0])

    MyTalnoraTheme {
        ToolScreen(navController, myTools, toolControl)
    }
}
