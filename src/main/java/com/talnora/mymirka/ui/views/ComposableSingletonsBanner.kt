package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Sample banner content: an image icon and a padded banner that uses it.
@Suppress("ktlint:standard:class-naming")
// Not ComposableSingletons$BannerKt: the compiler makes that class for Banner.kt
internal object ComposableSingletonsBanner {
    /**
     * Rendered as the banner's icon; the null content description leaves it out of accessibility,
     * since the banner text already carries the message.
     */
    val bannerIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Image,
            contentDescription = null,
            modifier = Modifier.size(40.dp)
        )
    }

    /**
     * The 8 dp padding keeps the banner off the container edges so its outline shows fully.
     */
    val banner: @Composable () -> Unit = {
        Box(Modifier.padding(8.dp)) {
            // The long message checks text wrapping beside the icon and two buttons.
            Banner(
                text = "DEROS 123456789012 found. Do you want to add your first tool?",
                action1Text = "Later",
                action2Text = "Add",
                illustration = bannerIcon
            )
        }
    }
}
