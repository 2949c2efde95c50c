/*
 * Adapts a NavController to a () -> Unit that calls navigateUp when invoked.
 */
package com.talnora.mymirka.ui.screens.feedback.product

import androidx.navigation.NavController

internal class NavigateUpAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
