/*
 * Click callback that navigates the NavController to the "feedback" route.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.navigation.NavController

class NavigateToFeedback(private val navController: NavController): () -> Unit {
    override fun invoke() {
        navController.navigate("feedback")
    }

}
