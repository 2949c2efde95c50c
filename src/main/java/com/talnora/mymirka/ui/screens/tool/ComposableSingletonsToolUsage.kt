/*
 * Supplies sample composables for previewing tool usage: ToolUsage is called with literal values
 * and a one-hour Duration inside a Column, and the same content is shown on a Surface in the
 * theme's background colour.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import java.time.Duration

// Sample content for previewing the tool usage.
// Not ComposableSingletons$ToolUsageKt: the compiler makes that class for ToolUsage.kt
internal object ComposableSingletonsToolUsage {
    @JvmField
    var toolUsage: @Composable () -> Unit = {
        Column {
            // All five lambda arguments are empty, so interacting with the preview changes
            // nothing.
            ToolUsage(
                true,
                2000,
                4f,
                Duration.ofHours(1),
                2,
                99,
                {},
                {},
                {},
                {},
                {},
            )
        }
    }
    /**
     * Reads toolUsage through its getter each time it composes, so reassigning that field changes
     * this wrapper too.
     */
    @JvmField
    var toolUsageInSurface: @Composable () -> Unit = {
        Surface(color = MaterialTheme.colors.background, content = getToolUsage())
    }

    internal fun getToolUsage(): @Composable () -> Unit = toolUsage
    internal fun getToolUsageInSurface(): @Composable () -> Unit = toolUsageInSurface
}
