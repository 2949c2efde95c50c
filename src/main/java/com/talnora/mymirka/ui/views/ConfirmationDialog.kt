/*
 * Shows a modal alert dialog with a title, an optional message and confirm and cancel buttons, and
 * reports the outcome through one callback. Confirm passes true, while the cancel button and a
 * dismiss request from outside the dialog both pass false.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.bodyNormal
import com.talnora.mymirka.ui.theme.buttonLarge
import com.talnora.mymirka.ui.theme.subtitle3

/**
 * Nothing here holds visibility state, so the dialog stays on screen until the caller stops
 * composing it.
 */
@Composable
fun ConfirmationDialog(
    title: String,
    message: String? = null,
    confirmText: String? = null,
    dismissText: String? = null,
    onDismiss: (confirm: Boolean) -> Unit
) {
    // remember keyed on onDismiss keeps the same lambda across recompositions and rebuilds it only
    // when a different callback is passed.
    AlertDialog(
        onDismissRequest = remember(onDismiss) { { onDismiss(false) } },
        confirmButton = {
            TextButton(
                onClick = remember(onDismiss) { { onDismiss(true) } },
                colors = MyTalnoraThemeDefaults.textButtonColors()
            ) {
                // A null confirmText falls back to the ok_button string, and both paths are
                // uppercased, so "Delete" shows as "DELETE".
                Text(
                    confirmText?.uppercase() ?: stringResource(R.string.ok_button)
                        .uppercase(),
                    style = MaterialTheme.typography.buttonLarge
                )
            }
        },
        dismissButton = {
            TextButton(
                onClick = remember(onDismiss) { { onDismiss(false) } },
                colors = MyTalnoraThemeDefaults.textButtonColors()
            ) {
                // Uses the same fallback with cancel_button, but styles it as the button
                // typography made bold instead of buttonLarge.
                Text(
                    dismissText?.uppercase() ?: stringResource(R.string.cancel_button)
                        .uppercase(),
                    style = MaterialTheme.typography.button.copy(fontWeight = FontWeight.Bold)
                )
            }
        },
        title = {
            Text(title, style = MaterialTheme.typography.subtitle3)
        },
        text = {
            if (message != null) {
                // With a null message the text slot is still passed, but it draws nothing.
                Text(message, style = MaterialTheme.typography.bodyNormal)
            }
        },
    )
}
