/*
 * A no-argument callback that asks the NavController to navigate up one level.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.navigation.NavController

class NavigateUpAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
