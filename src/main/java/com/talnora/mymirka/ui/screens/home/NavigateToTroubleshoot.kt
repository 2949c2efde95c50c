/*
 * Click callback that navigates the NavController to the "troubleshoot" route.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.navigation.NavController

class NavigateToTroubleshoot(private val navController: NavController): () -> Unit {
    override fun invoke() {
        navController.navigate("troubleshoot")
    }

}
