/*
 * Wraps the given content in a Surface using the theme's surface and onSurface colors, so children
 * get a matching background and default content color.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Content(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Surface(
        modifier = modifier,
        color = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface,
        content = { content() }
    )
}
