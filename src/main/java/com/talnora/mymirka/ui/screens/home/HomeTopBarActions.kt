/*
 * Composable top-bar actions for the home screen. It shows a feedback button and a settings
 * button, and each one navigates through the NavController to its own route.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.talnora.mymirka.models.Error
import com.talnora.mymirka.ui.views.IconButton

class HomeTopBarActions(private val loading: State<Boolean>, private val error: State<Error?>, private val navController: NavController): @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Feedback is enabled only when loading is false and error is null. If either is set, the
        // button is disabled; for example, loading true with error null disables it.
        IconButton(
            enabled = !(loading.value || error.value != null),
            iconName = Icons.Outlined.ChatBubbleOutline,
            onClick = NavigateToFeedback(navController)
        )
        // No enabled argument is passed, so this button does not depend on loading or error.
        IconButton(
            iconName = Icons.Default.Settings,
            onClick = NavigateToSettings(navController)
        )

    }

}
