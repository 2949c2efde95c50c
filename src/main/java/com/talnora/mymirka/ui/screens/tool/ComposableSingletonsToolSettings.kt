/*
 * Supplies sample composables for previewing tool settings: one renders ToolSettings inside a
 * Column with a fixed Device and literal arguments. The other shows that content on a Surface in
 * the theme's background colour, fetching it through getToolSettings when composed, so a
 * reassigned toolSettings field is picked up.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import java.time.LocalDateTime

// Sample content for previewing the tool settings.
// Not ComposableSingletons$ToolSettingsKt: the compiler makes that class for ToolSettings.kt
internal object ComposableSingletonsToolSettings {
    @JvmField
    var toolSettings: @Composable () -> Unit = {
        Column {
            // All six lambda arguments are empty, so controls in the preview do nothing.
            // LocalDateTime.now() is read again each time this lambda recomposes, so the device
            // timestamp changes between compositions.
            ToolSettings(
                Device(
                    "Device B",
                    "22:33:44:55",
                    State.CONNECTED,
                    "2038471603704",
                    "BCXXX",
                    "2.13",
                    "AROS_B",
                    LocalDateTime.now()
                ),
                true,
                5000,
                true,
                3,
                true,
                true,
                {},
                {},
                {},
                {},
                {},
                {}
            )
        }
    }
    @JvmField
    var toolSettingsInSurface: @Composable () -> Unit = {
        Surface(color = MaterialTheme.colors.background, content = getToolSettings())
    }

    internal fun getToolSettings(): @Composable () -> Unit = toolSettings
    internal fun getToolSettingsInSurface(): @Composable () -> Unit = toolSettingsInSurface
}
