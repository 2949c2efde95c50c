/*
 * Draws a banner in Compose: a surface-coloured column with the message text in a top row, an
 * optional illustration before it, up to two right-aligned text buttons below, and a closing
 * divider. Each button appears only when its label is non-null, and the single enabled flag
 * governs both. The preview renders the banner with text only, inside the app theme.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import java.util.Locale

/**
 * A handler passed without its matching label is never attached, because the button is built only
 * from the label check.
 */
@Composable
fun Banner(
        enabled: Boolean = true,
        text: String,
        action1Text: String? = null,
        action2Text: String? = null,
        onAction1: (() -> Unit)? = null,
        onAction2: (() -> Unit)? = null,
        illustration: @Composable() (() -> Unit)? = null
) {
    Column(modifier = Modifier.background(MaterialTheme.colors.surface)) {

        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(vertical = 16.dp)
        ) {
            if (illustration != null) {
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier.padding(start = 16.dp)
                ) {
                    illustration()
                }
            }

            Text(text, modifier = Modifier.padding(horizontal = 16.dp))
        }

        // fillMaxWidth gives Arrangement.End room to push the buttons to the right edge; with both
        // labels null the row is empty but its 8dp bottom padding still adds space.
        Row(
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
        ) {
            if (action1Text != null) {
                TextButton(
                    enabled = enabled,
                    colors = MyTalnoraThemeDefaults.textButtonColors(),
                    onClick = onAction1 ?: {}) {
                    // Uppercasing follows the device locale, so in a Turkish locale "edit" becomes
                    // "EDİT" with a dotted capital.
                    Text(text = action1Text.uppercase(Locale.getDefault()))
                }
            }

            if (action2Text != null) {
                TextButton(
                    enabled = enabled,
                    colors = MyTalnoraThemeDefaults.textButtonColors(),
                    onClick = onAction2 ?: {}) {
                    Text(text = action2Text.uppercase(Locale.getDefault()))
                }
            }

        }

        Divider()

    }
}

@Preview
@Composable
fun BannerPreview() {

    MyTalnoraTheme {
        // Only text is passed, so the preview shows no illustration and no buttons.
        Banner(text = "Short banner text goes here. It can span across two lines or so too.")
    }

}
