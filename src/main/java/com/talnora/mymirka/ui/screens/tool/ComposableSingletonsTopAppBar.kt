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
     * Back arrow icon; the null content description leaves it unlabeled for accessibility
     * services.
     */
    @JvmField
    var lambda_1: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, null)
    }
    /**
     * Edit icon, with no content description, like the other bar icons.
     */
    @JvmField
    var lambda_2: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, null)
    }
    /**
     * Delete icon, also without a content description.
     */
    @JvmField
    var lambda_3: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, null)
    }
    /**
     * Preview of the bar with a connected sample device; its timestamp is taken at composition
     * time and all three callbacks are empty.
     */
    @JvmField
    var lambda_4: @Composable () -> Unit = {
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

    internal fun getLambda_1(): @Composable () -> Unit = lambda_1
    internal fun getLambda_2(): @Composable () -> Unit = lambda_2
    internal fun getLambda_3(): @Composable () -> Unit = lambda_3
    internal fun getLambda_4(): @Composable () -> Unit = lambda_4
}
