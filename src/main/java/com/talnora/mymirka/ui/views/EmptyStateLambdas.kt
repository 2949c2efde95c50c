/*
 * Composes a fixed error empty state. A 60 dp outlined cloud-off icon fills the EmptyState content
 * slot, beneath a hard-coded title, message and button label.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.ui.widgets.EmptyState

val EmptyStateIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.CloudOff,
        contentDescription = "",
        modifier = Modifier.size(60.dp)
    )
}

/**
 * These texts are literals, not string resources, so they stay in English whatever the device
 * locale.
 */
val EmptyStateErrorContent: @Composable () -> Unit = {
    EmptyState(
        title = "Failed to load configuration data.",
        message = "Check that your mobile device is connected to the internet",
        button = "Try again",
        onClick = null,
        content = EmptyStateIconContent
    )
}
