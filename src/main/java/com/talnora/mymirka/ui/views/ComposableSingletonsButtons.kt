/*
 * Defines one composable lambda that stacks the package's button composables in a column, centered
 * horizontally with 24 dp between items; every click handler is an empty lambda, so pressing a
 * button does nothing.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

// Sample column showing every button variant, with and without an icon.
@Suppress("ktlint:standard:class-naming")
// Not ComposableSingletons$ButtonsKt: the compiler makes that class for Buttons.kt
internal object ComposableSingletonsButtons {
    /**
     * As a val in an object, the lambda is created once when the object initializes, and each
     * access returns that same instance.
     */
    val buttons: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TextButton(
                text = "Button",
                onClick = {}
            )
            HeroButton(
                text = "Button",
                onClick = {}
            )
            // Same text as the call above plus the Settings icon, so these two rows differ only by
            // the icon; the primary and secondary pairs below repeat this pattern.
            HeroButton(
                text = "Button",
                iconName = Icons.Default.Settings,
                onClick = {}
            )
            PrimaryButton(
                text = "Button",
                onClick = {}
            )
            PrimaryButton(
                text = "Button",
                iconName = Icons.Default.Settings,
                onClick = {}
            )
            SecondaryButton(
                text = "Button",
                onClick = {}
            )
            SecondaryButton(
                text = "Button",
                iconName = Icons.Default.Settings,
                onClick = {}
            )
            // Gets only an icon and a handler, with no text argument.
            IconButton(
                iconName = Icons.Default.Settings,
                onClick = {}
            )
        }
    }
}
