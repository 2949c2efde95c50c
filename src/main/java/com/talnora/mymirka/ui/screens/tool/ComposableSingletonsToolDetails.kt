/*
 * Supplies sample composables for previewing tool details: one passes ToolDetails a fixed map of
 * localized titles to literal values, and the other places that content on a Surface in the
 * theme's background colour.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talnora.mymirka.R

// Sample content for previewing the tool details.
internal object ComposableSingletonsToolDetails {
    /**
     * The keys are read from string resources at composition time, so if two titles resolve to the
     * same text, mapOf keeps only the last value.
     */
    @JvmField
    var toolDetails: @Composable () -> Unit = {
        ToolDetails(
            mapOf(
                Pair(stringResource(R.string.model_name_title), "Model A"),
                Pair(stringResource(R.string.serial_number_title), "123456789"),
                Pair(stringResource(R.string.firmware_version_title), "1.2.3")
            )
        )
    }
    @JvmField
    var toolDetailsInSurface: @Composable () -> Unit = {
        Surface(color = MaterialTheme.colors.background, content = getToolDetails())
    }

    internal fun getToolDetails(): @Composable () -> Unit {
        return toolDetails
    }

    internal fun getToolDetailsInSurface(): @Composable () -> Unit {
        return toolDetailsInSurface
    }
}
