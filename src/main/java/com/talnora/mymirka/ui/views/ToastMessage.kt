/*
 * Draws a snackbar as a rounded card with a decorative info icon beside the message and, when the
 * data has an action label, a text button below it that performs the action. Background and text
 * use the theme's surface and onSurface colors, while the icon uses a fixed theme color.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarData
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.buttonLarge
import com.talnora.mymirka.ui.theme.subtitle3

@Composable
fun ToastMessage(data: SnackbarData) {
    // actionOnNewLine = true places the button under the message instead of beside it, so a long
    // message does not crowd the button.
    Snackbar(
        modifier = Modifier.padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        actionOnNewLine = true,
        action = {
            if (data.actionLabel != null) {
                // The button is drawn only when actionLabel is non-null; otherwise the action slot
                // emits nothing.
                TextButton(
                    onClick = { data.performAction() },
                    colors = MyTalnoraThemeDefaults.textButtonColors()
                ) {
                    Text(
                        text = data.actionLabel!!,
                        style = MaterialTheme.typography.buttonLarge
                    )
                }
            }
        },
        backgroundColor = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface,
        content = {
            Column(modifier = Modifier.padding(top = 16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Outlined.Info,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        tint = Color.Light
                    )
                    Text(
                        text = data.message,
                        modifier = Modifier
                            .padding(start = 16.dp),
                        style = MaterialTheme.typography.subtitle3
                    )
                }
            }

        }
    )
}
