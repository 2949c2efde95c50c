/*
 * Click callback that navigates the NavController to the "vibrationExposureInfo" route.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.navigation.NavController

class NavigateToVibrationInfo(private val navController: NavController): () -> Unit {
    override fun invoke() {
        navController.navigate("vibrationExposureInfo")
    }

}
