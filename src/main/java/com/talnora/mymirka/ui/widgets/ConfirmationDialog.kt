/*
 * Shows a yes/no alert dialog and reports the choice through one callback: true only when "Yes" is
 * tapped, and false for "No" or any dismissal outside the buttons. The dialog stays up while it is
 * composed, so the caller decides when to remove it after the callback fires.
 */
package com.talnora.mymirka.ui.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.bodyNormal
import com.talnora.mymirka.ui.theme.subtitle3

/**
 * A null message leaves the text slot empty instead of showing a blank string, so only the title
 * and buttons appear.
 */
@Composable
fun ConfirmationDialog(title: String, message: String? = null, onDismiss: (Boolean) -> Unit)
{
    // Back press or tapping outside reports false, exactly like "No", so callers cannot tell a
    // cancel apart from an explicit refusal.
    AlertDialog(onDismissRequest = { onDismiss(false) },
        confirmButton = {
            TextButton(onClick = {onDismiss(true)},
                colors = MyTalnoraThemeDefaults.textButtonColors()) {
                Text(text = "Yes", modifier = Modifier.padding(8.dp), style = MaterialTheme.typography.subtitle3)
            }
        },
        dismissButton = {
            TextButton(onClick = {onDismiss(false)},
                colors = MyTalnoraThemeDefaults.textButtonColors()
                ) {
                Text(text = "No", modifier = Modifier.padding(8.dp), style = MaterialTheme.typography.subtitle3)
            }
        },
        title = {
            Text(text = title, style = MaterialTheme.typography.subtitle3)
        },
        text = {
            if (message != null)
                Text(text = message, style = MaterialTheme.typography.bodyNormal)
        }

    )
}
