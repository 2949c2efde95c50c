/*
 * Callback that pops back via NavController.navigateUp and ignores its boolean result.
 */
package com.talnora.mymirka.ui.screens

import androidx.navigation.NavController

private class NavigateUpAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
