package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Fills the space the parent gives it and centres the content in it.
 */
@Composable
fun Center(content: @Composable () -> Unit) {
    // Under an unbounded height, as in a vertical scroll, fillMaxSize cannot fill it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        content()
    }
}
