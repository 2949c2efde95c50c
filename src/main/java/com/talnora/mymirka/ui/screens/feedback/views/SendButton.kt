/*
 * Renders the feedback form's submit control as a full-width, centered row. The row shows either a
 * spinner in the theme's secondary color while a send is in progress, or the app's PrimaryButton
 * with a send icon and a label from string resources. It holds no state of its own: callers pass
 * two flags and a callback, and it changes only when it recomposes with new values.
 */
package com.talnora.mymirka.ui.screens.feedback.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Send
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.views.PrimaryButton

@Composable
fun SendButton(isValid: Boolean = false, sending: Boolean = false, onSend: () -> Unit) {
    Row (
        Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Center
    ) {
        // Sending takes priority over isValid. While sending is true the button is not shown at
        // all, so onSend cannot be triggered again until the flag clears.
        if (sending) {
            // The 48 dp size matches the button's minimum height, so the row keeps about the same
            // height when the spinner and button swap.
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = MaterialTheme.colors.secondary
            )
        } else {
            // Enabled follows isValid, so with both defaults false the preview shows a disabled
            // button.
            PrimaryButton(
                modifier = Modifier.defaultMinSize(minHeight = 48.dp),
                enabled = isValid,
                text = stringResource(id = R.string.send_feedback_button),
                iconName = Icons.Outlined.Send,
                onClick = onSend
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SendButtonPreview() {
    MyTalnoraTheme {
        SendButton(onSend = {})
    }
}
