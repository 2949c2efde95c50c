/*
 * Shows a screen whose top app bar is titled "Theming" and whose back arrow calls navigateUp on
 * the given controller, while the body slot is left empty; a preview renders it inside
 * MyTalnoraTheme.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.talnora.mymirka.ui.theme.MyTalnoraTheme

/**
 * Carrying this experimental marker makes callers opt in or carry it too, which is why the preview
 * below repeats it.
 */
@ExperimentalMaterialApi
@Composable
fun ThemingScreen(
    navController: NavController
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Theming") },
                navigationIcon = {
                    IconButton(onClick = { navController.navigateUp() }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                }
            )
        },
        content = {

        }
    )
}

@ExperimentalMaterialApi
@Preview
@Composable
fun ThemingScreenPreview() {
    // Remembered so recomposition reuses one controller instead of creating another.
    val navController = rememberNavController()
    MyTalnoraTheme {
        ThemingScreen(navController)
    }
}
