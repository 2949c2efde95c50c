package com.talnora.mymirka.ui.screens.feedback.views

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Preview content of the TextInputFormItem composable, also shown on a background-colored surface
@Suppress("all")
object TextInputFormItemSingletons {
    /**
     * An empty text lets the placeholder text show.
     */
    internal val messageItem = @Composable {
        TextInputFormItem(
            modifier = Modifier.padding(16.dp),
            label = "Message",
            text = "",
            hint = "Enter your message",
            onTextChanged = { },
        )
    }

    internal val messageItemInSurface = @Composable {
        Surface(
            color = MaterialTheme.colors.background,
            content = messageItem,
        )
    }

    /**
     * Filled and editable, so no placeholder is set: with a value present it would not be visible.
     */
    internal val emailItem = @Composable {
        TextInputFormItem(
            modifier = Modifier.padding(16.dp),
            label = "Email",
            text = "foo@bar.com",
            onTextChanged = { },
        )
    }

    /**
     * Puts the editable Email item on the theme background, the same way messageItemInSurface wraps
     * messageItem.
     */
    internal val emailItemInSurface = @Composable {
        Surface(
            color = MaterialTheme.colors.background,
            content = emailItem,
        )
    }
}
