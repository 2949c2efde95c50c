/*
 * Renders AttachImageFormItem twice in a top-aligned, full-width column: first with a null bitmap,
 * then with a bitmap decoded from the placeholder drawable. Each change callback is a no-op, so
 * neither item's input ever changes.
 */
package com.talnora.mymirka.ui.screens.feedback.views

import android.graphics.BitmapFactory
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R

// Preview content of the AttachImageFormItem composable, also shown on a background-colored surface
@Suppress("all")
object AttachImageFormItemSingletons {
    internal val attachImageFormItems: @Composable () -> Unit = @Composable {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null bitmap covers the case where no image is attached.
            AttachImageFormItem(
                modifier = Modifier.padding(16.dp),
                bitmap = null,
                onImageChanged = { },
            )

            // LocalContext can only be read during composition, so the resources are looked up
            // inside this lambda.
            val context = LocalContext.current
            // If the drawable can't be decoded, decodeResource returns null and the second item
            // gets the same input as the first.
            val bitmap = BitmapFactory.decodeResource(
                context.resources,
                R.drawable.placeholder,
            )

            AttachImageFormItem(
                modifier = Modifier.padding(16.dp),
                bitmap = bitmap,
                onImageChanged = { },
            )
        }
    }

    /**
     * Wraps attachImageFormItems in a Surface so the items are drawn over the theme's background
     * color instead of a transparent one.
     */
    internal val attachImageFormItemsInSurface: @Composable () -> Unit = @Composable {
        Surface(
            color = MaterialTheme.colors.background,
            content = attachImageFormItems,
        )
    }
}
