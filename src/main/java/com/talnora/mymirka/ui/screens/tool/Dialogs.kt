/*
 * Holds the dialogs of the tool screen, each reporting back through a single onDismiss callback
 * supplied by the caller. All except the rename dialog only pick string resources and hand them,
 * with the callback unchanged, to the shared ConfirmationDialog or InfoDialog. The rename dialog
 * keeps its own edit state, moves focus into its text field shortly after it appears, and returns
 * either the typed name or null. The two failure dialogs choose their message from the connection
 * state passed in.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.bodyNormal
import com.talnora.mymirka.ui.views.ConfirmationDialog
import com.talnora.mymirka.ui.views.InfoDialog

import kotlinx.coroutines.delay

@Composable
fun DisconnectCurrentToolDialog(
    onDismiss: (Boolean) -> Unit
) {
    // The Boolean given to onDismiss comes from ConfirmationDialog and is forwarded without being
    // read here.
    ConfirmationDialog(
        title = stringResource(R.string.disconnect_current_tool_dialog_title),
        message = stringResource(R.string.disconnect_current_tool_dialog_body),
        onDismiss = onDismiss
    )
}

@Composable
fun RenameToolDialog(
    name: String,
    onDismiss: (String?) -> Unit
) {
    // The cursor starts collapsed after the last character, so for "Drill" it sits at offset 5 and
    // typing appends. Because remember has no key, a new name passed while the dialog is showing
    // does not reset the field.
    var newName by remember { mutableStateOf(TextFieldValue(name, TextRange(name.length))) }

    val focusRequester = remember { FocusRequester() }
    // The Unit key makes this run once each time the dialog enters composition. The 200 ms wait
    // gives the dialog content time to be composed and attach the requester before focus is asked
    // for.
    LaunchedEffect(Unit) {
        delay(200)
        focusRequester.requestFocus()
    }

    // The result is null for a tap outside, back or Cancel, and the current text for OK or the
    // keyboard Done action. Both accept paths apply the same 1..19 length check.
    AlertDialog(
        onDismissRequest = { onDismiss(null) },
        confirmButton = {
            val length = newName.text.length
            TextButton(
                onClick = { onDismiss(newName.text) },
                enabled = length in 1..19,
                colors = MyTalnoraThemeDefaults.textButtonColors()
            ) {
                Text(text = stringResource(R.string.common_ok))
            }
        },
        dismissButton = {
            TextButton(
                onClick = { onDismiss(null) },
                colors = MyTalnoraThemeDefaults.textButtonColors()
            ) {
                Text(text = stringResource(R.string.common_cancel))
            }
        },
        title = {
            Text(text = stringResource(R.string.rename_tool_dialog_title))
        },
        text = {
            Column {
                // The explanatory body sits above the field, with 16 dp of space separating the
                // two.
                Text(
                    text = stringResource(R.string.rename_tool_dialog_body),
                    modifier = Modifier.padding(bottom = 16.dp),
                    style = MaterialTheme.typography.bodyNormal
                )
                // An edit that would pass 19 bytes is dropped as a whole, so an oversized paste
                // leaves the old text and cursor unchanged. In UTF-8 every character takes at
                // least one byte, so the 19-character upper bound used elsewhere is already met.
                // In practice the length checks only reject empty text. For example, nine "é" (2
                // bytes each) plus one "a" is 19 bytes but only 10 characters, and it is accepted.
                OutlinedTextField(
                    value = newName,
                    // The limit is counted in UTF-8 bytes, not characters
                    onValueChange = { if (it.text.toByteArray().size <= 19) newName = it },
                    modifier = Modifier.focusRequester(focusRequester),
                    isError = newName.text.length !in 1..19,
                    colors = MyTalnoraThemeDefaults.outlinedTextFieldColors(),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { if (newName.text.length in 1..19) onDismiss(newName.text) }),
                    singleLine = true
                )
                // The counter shows the byte count rather than the character count, so "ab" reads
                // "2 / 19" and a single "é" also reads "2 / 19".
                Text(
                    text = "${newName.text.toByteArray().size} / 19",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp, end = 4.dp),
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.caption
                )
            }
        }
    )
}

@Composable
fun RemoveToolDialog(
    onDismiss: (Boolean) -> Unit
) {
    ConfirmationDialog(
        title = stringResource(R.string.remove_tool_dialog_title),
        message = stringResource(R.string.remove_tool_dialog_body),
        onDismiss = onDismiss
    )
}

@Composable
fun FailedToRenameDialog(
    isConnected: Boolean,
    onDismiss: () -> Unit
) {
    // Uses the try-again body when the tool is connected and the connect-and-try-again body when
    // it is not. FailedToSetDialog uses the same two strings.
    InfoDialog(
        title = stringResource(R.string.failed_to_rename_dialog_title),
        message = stringResource(
            if (isConnected) R.string.try_again_dialog_body
            else R.string.connect_and_try_again_dialog_body
        ),
        onDismiss = onDismiss
    )
}

@Composable
fun FailedToSetDialog(
    isConnected: Boolean,
    onDismiss: () -> Unit
) {
    // Same message choice as the rename failure, with only the title differing.
    InfoDialog(
        title = stringResource(R.string.failed_to_set_dialog_title),
        message = stringResource(
            if (isConnected) R.string.try_again_dialog_body
            else R.string.connect_and_try_again_dialog_body
        ),
        onDismiss = onDismiss
    )
}

@Composable
fun RpmLockInfoDialog(
    onDismiss: () -> Unit
) {
    // Each info dialog from here on pairs a title string with its matching info body and passes
    // onDismiss straight to InfoDialog. It takes no data from the tool, so its text is fixed by
    // resources alone.
    InfoDialog(
        title = stringResource(R.string.rpm_lock_title),
        message = stringResource(R.string.rpm_lock_info_body),
        onDismiss = onDismiss
    )
}

@Composable
fun CurrentSpeedInfoDialog(
    onDismiss: () -> Unit
) {
    InfoDialog(
        title = stringResource(R.string.current_speed_title),
        message = stringResource(R.string.current_speed_info_body),
        onDismiss = onDismiss
    )
}

@Composable
fun CurrentVibrationInfoDialog(
    onDismiss: () -> Unit
) {
    InfoDialog(
        title = stringResource(R.string.current_vibration_title),
        message = stringResource(R.string.current_vibration_info_body),
        onDismiss = onDismiss
    )
}

@Composable
fun AutoStopInfoDialog(
    onDismiss: () -> Unit
) {
    InfoDialog(
        title = stringResource(R.string.auto_stop_title),
        message = stringResource(R.string.auto_stop_info_body),
        onDismiss = onDismiss
    )
}

@Composable
fun CurrentUsageTimeInfoDialog(
    onDismiss: () -> Unit
) {
    InfoDialog(
        title = stringResource(R.string.usage_time_title),
        message = stringResource(R.string.usage_time_info_body),
        onDismiss = onDismiss
    )
}

@Composable
fun BluetoothInfoDialog(
    onDismiss: () -> Unit
) {
    // Shows fixed explanatory text only, not the current Bluetooth state.
    InfoDialog(
        title = stringResource(R.string.bluetooth_state_title),
        message = stringResource(R.string.bluetooth_state_info_body),
        onDismiss = onDismiss
    )
}

@Composable
fun ChargeCyclesInfoDialog(
    onDismiss: () -> Unit
) {
    InfoDialog(
        title = stringResource(R.string.charge_cycles_title),
        message = stringResource(R.string.charge_cycles_info_body),
        onDismiss = onDismiss
    )
}

@Composable
fun BatteryHealthInfoDialog(
    onDismiss: () -> Unit
) {
    InfoDialog(
        title = stringResource(R.string.battery_health_title),
        message = stringResource(R.string.battery_health_info_body),
        onDismiss = onDismiss
    )
}

@Composable
fun BatteryLevelInfoDialog(
    onDismiss: () -> Unit
) {
    // Like the other battery dialogs, this shows no live value and only explains the figure shown
    // elsewhere on the screen.
    InfoDialog(
        title = stringResource(R.string.battery_level_title),
        message = stringResource(R.string.battery_level_info_body),
        onDismiss = onDismiss
    )
}
