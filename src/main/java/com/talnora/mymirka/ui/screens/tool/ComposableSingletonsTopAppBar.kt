/*
 * Holds the icons for the tool screen's top bar and a sample bar for previews. Each of the three
 * icon lambdas draws a filled Material icon, and the preview passes TopAppBar a fixed Device with
 * empty callbacks.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import java.time.LocalDateTime

// Icons of the tool screen's top bar and a sample preview of the bar.
// Not ComposableSingletons$TopAppBarKt: the compiler makes that class for TopAppBar.kt
internal object ComposableSingletonsTopAppBar {
    /**
     * A null content description leaves the icon without a label for accessibility services, and
     * the same holds for the edit and delete icons.
     */
    @JvmField
    var backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, null)
    }
    @JvmField
    var editIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, null)
    }
    @JvmField
    var deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, null)
    }
    /**
     * LocalDateTime.now() is evaluated on each composition of this lambda, and the three empty
     * callbacks make the bar's actions do nothing in the preview.
     */
    @JvmField
    var topAppBarPreview: @Composable () -> Unit = {
        TopAppBar(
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
            {},
            {},
            {}
        )
    }

    internal fun getBackIcon(): @Composable () -> Unit = backIcon
    internal fun getEditIcon(): @Composable () -> Unit = editIcon
    internal fun getDeleteIcon(): @Composable () -> Unit = deleteIcon
    internal fun getTopAppBarPreview(): @Composable () -> Unit = topAppBarPreview
}
