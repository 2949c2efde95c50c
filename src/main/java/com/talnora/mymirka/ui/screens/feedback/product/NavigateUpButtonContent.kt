/*
 * Builds a back-arrow IconButton as a @Composable () -> Unit, so it can be passed wherever a
 * composable slot lambda is expected. Tapping the button runs NavigateUpAction on the held
 * NavController.
 */
package com.talnora.mymirka.ui.screens.feedback.product

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class NavigateUpButtonContent(private val navController: NavController) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = NavigateUpAction(navController)) {
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Back")
        }
    }
}
