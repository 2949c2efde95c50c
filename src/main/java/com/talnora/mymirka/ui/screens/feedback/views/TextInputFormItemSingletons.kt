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
    internal val lambda1 = @Composable {
        TextInputFormItem(
            modifier = Modifier.padding(16.dp),
            label = "Message",
            text = "",
            hint = "Enter your message",
            onTextChanged = { },
        )
    }

    internal val lambda2 = @Composable {
        Surface(
            color = MaterialTheme.colors.background,
            content = lambda1,
        )
    }

    /**
     * Filled and editable, so no placeholder is set: with a value present it would not be visible.
     */
    internal val lambda3 = @Composable {
        TextInputFormItem(
            modifier = Modifier.padding(16.dp),
            label = "Email",
            text = "foo@bar.com",
            onTextChanged = { },
        )
    }

    /**
     * Puts the editable Email item on the theme background, the same way lambda2 wraps lambda1.
     */
    internal val lambda4 = @Composable {
        Surface(
            color = MaterialTheme.colors.background,
            content = lambda3,
        )
    }
}
