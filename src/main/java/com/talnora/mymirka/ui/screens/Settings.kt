/*
 * Shows the settings screen: a top bar whose back icon navigates up, three tappable rows, and the
 * app version pinned to the bottom. The registration and privacy policy rows call the Settings
 * view model directly when tapped. The delete row only sets local dialog state; the confirmation
 * dialog's callback then decides whether data is deleted and the screen is left. A preview builds
 * a Settings from design managers plus context-backed services so the screen can be rendered on
 * its own.
 */
package com.talnora.mymirka.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.talnora.mymirka.R
import com.talnora.mymirka.services.Launcher
import com.talnora.mymirka.services.UserPreferences
import com.talnora.mymirka.services.design.DesignConfigManager
import com.talnora.mymirka.services.design.DesignDeviceConnectionManager
import com.talnora.mymirka.services.design.DesignUserDataManager
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.widgets.ConfirmationDialog
import com.talnora.mymirka.viewmodels.Settings

@ExperimentalMaterialApi
@Composable
fun SettingsScreen(navController: NavController, settings: Settings) {
    // Plain remember keeps this flag only for the life of this composition, so the view model
    // never sees whether the dialog is open.
    var openDialog by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(title = {
                Text(text = stringResource(R.string.settings))
            }, navigationIcon = {
                IconButton(onClick = { navController.navigateUp() }) {
                    Icon(
                        Icons.Filled.ArrowBack, contentDescription = "Back"
                    )
                }
            })
        }) {
        if (openDialog) {
            // The dialog is hidden on every dismissal, so cancelling simply closes it and leaves
            // the screen as it was.
            DeleteAppDataDialog(onDismiss = { confirmed ->
                openDialog = false
                if (confirmed) {
                    // Data is deleted before the back stack is popped, so the call runs while this
                    // screen is still the current destination.
                    settings.deleteAppData()
                    // popBackStack drops this screen after deletion, rather than leaving the user
                    // on settings with the old state on screen.
                    navController.popBackStack()
                }
            })
        }

        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {

            Surface(
                color = MaterialTheme.colors.surface,
                contentColor = MaterialTheme.colors.onSurface
            ) {
                // Tapping hands straight to the view model; this screen does not track or show any
                // result.
                ListItem(
                    modifier = Modifier.clickable { settings.showToolRegistration() },
                    text = { Text(stringResource(R.string.registration_tool_title)) },
                    secondaryText = { Text(stringResource(R.string.registration_tool_subtitle)) },
                    icon = {
                        Icon(
                            Icons.Filled.ChevronRight,
                            contentDescription = stringResource(R.string.to_privacy_policy)
                        )
                    }
                )
            }
            Surface(
                color = MaterialTheme.colors.surface,
                contentColor = MaterialTheme.colors.onSurface
            ) {
                ListItem(
                    modifier = Modifier.clickable { settings.showPrivacyPolicy() },
                    text = { Text(stringResource(R.string.privacy_policy_title)) },
                    secondaryText = { Text(stringResource(R.string.privacy_policy_subtitle)) },
                    icon = {
                        Icon(
                            Icons.Filled.ChevronRight,
                            contentDescription = stringResource(R.string.to_privacy_policy)
                        )
                    }
                )
            }
            Surface(
                color = MaterialTheme.colors.surface,
                contentColor = MaterialTheme.colors.onSurface
            ) {
                // This click only opens the confirmation dialog; nothing is deleted until the
                // dialog reports a confirmed choice.
                ListItem(
                    modifier = Modifier.clickable { openDialog = true },
                    text = { Text(stringResource(R.string.delete_all_app_data_title)) },
                    secondaryText = { Text(stringResource(R.string.delete_all_app_data_subtitle)) },
                    icon = {
                        Icon(
                            Icons.Filled.DeleteForever,
                            contentDescription = stringResource(R.string.delete_all_app_data_title)
                        )
                    }
                )
            }
            // Being the last child and filling the leftover width and height, this column with
            // bottom arrangement pushes the version text to the bottom edge of the outer column.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The label joins the resource title, one space and settings.appVersion, so a
                // title "Version" with appVersion "1.2.0" reads "Version 1.2.0".
                Text(
                    text = stringResource(R.string.app_version_title) + " " + settings.appVersion,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }
}

/**
 * Reuses the delete row's title and subtitle strings as the dialog's title and message, and passes
 * onDismiss through unchanged, so the Boolean it receives comes from ConfirmationDialog.
 */
@Composable
fun DeleteAppDataDialog(onDismiss: (Boolean) -> Unit) {
    ConfirmationDialog(
        title = stringResource(R.string.delete_all_app_data_title),
        message = stringResource(R.string.delete_all_app_data_subtitle),
        onDismiss = onDismiss
    )
}

@ExperimentalMaterialApi
@Preview(showBackground = true)
@Composable
fun SettingsScreenPreview() {
    // rememberNavController gives the preview a controller of its own, so the screen can be
    // composed without the app's navigation host.
    val navController = rememberNavController()
    // Settings takes six constructor arguments here: the package manager, three design managers, a
    // Launcher and UserPreferences, with the last two built from the current context.
    val settings = Settings(
        LocalContext.current.packageManager,
        DesignUserDataManager(),
        DesignDeviceConnectionManager(),
        Launcher(LocalContext.current),
        DesignConfigManager(),
        UserPreferences(LocalContext.current.getSharedPreferences("user", Context.MODE_PRIVATE))
    )
    // Wrapping the screen in the app theme makes the MaterialTheme colors and typography it reads
    // match the running app.
    MyTalnoraTheme {
        SettingsScreen(navController, settings)
    }
}
