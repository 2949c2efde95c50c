/*
 * Click callback that navigates the NavController to the "settings" route.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.navigation.NavController

class NavigateToSettings(private val navController: NavController): () -> Unit {
    override fun invoke() {
        navController.navigate("settings")
    }

}
