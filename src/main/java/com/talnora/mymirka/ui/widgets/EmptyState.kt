/*
 * Builds a full-screen placeholder: an optional custom slot, then a centred title and message in
 * the secondary text colour, then an optional text button. Everything is stacked in one column
 * centred both ways, so the group sits in the middle of the available space.
 */
package com.talnora.mymirka.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.views.TextButton

@Composable
fun EmptyState(
    title: String,
    message: String,
    button: String? = null,
    onClick: (() -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The slot is drawn above the text and outside the inner column, so the 32 dp side padding
        // and 8 dp spacing do not apply to it.
        content?.invoke()
        Column(
            modifier = Modifier.padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title and message use the same style, so they differ only in their content.
            Text(
                text = title,
                style = MaterialTheme.typography.body1.copy(color = Color.TextSecondary),
                textAlign = TextAlign.Center,
            )
            Text(
                text = message,
                style = MaterialTheme.typography.body1.copy(color = Color.TextSecondary),
                textAlign = TextAlign.Center,
            )
        }
        // A null onClick still shows the button; pressing it then does nothing.
        if (button != null) TextButton(text = button, onClick = onClick ?: {})
    }
}

@Preview
@Composable
fun PreviewEmptyState() {
    MyTalnoraTheme {
        // No button text is passed, so the preview shows only the title and message.
        EmptyState(title = "Title", message = "Message")
    }
}
