/*
 * Shows a one-button Material alert dialog; both tapping OK and dismissing outside call the
 * caller's onDismiss.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.bodyNormal
import com.talnora.mymirka.ui.theme.subtitle3

/**
 * A null title falls back to the R.string.error_title resource, while the button label is the
 * fixed text "OK".
 */
@Composable
fun InfoDialog(
    title: String? = null,
    message: String? = null,
    onDismiss: () -> Unit
) {
    // The dialog keeps no visibility state, so the caller must stop composing it inside onDismiss.
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            TextButton(
                onClick = { onDismiss() },
                colors = MyTalnoraThemeDefaults.textButtonColors(),
                content = { Text(text = "OK") }
            )
        },
        title = {
            Text(
                text = title ?: stringResource(R.string.error_title),
                style = MaterialTheme.typography.subtitle3
            )
        },
        text = {
            if (message != null) {
                // With a null message this slot emits nothing, leaving only title and button.
                Text(
                    text = message,
                    style = MaterialTheme.typography.bodyNormal
                )
            }
        }
    )
}
