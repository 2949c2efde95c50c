/*
 * Builds the settings screen as a Compose scaffold whose rows toggle message consent, open a
 * language picker, open the tool registration and privacy policy, and delete app data.
 * SettingsScreen observes consent and error from the Messages view model and the language list and
 * selection from Settings, then sends each row's action back to one of those two objects. Two
 * remembered flags decide whether the delete-confirmation or language dialog is drawn above the
 * list. Errors appear in an indefinite snackbar and are cleared when it is dismissed or when the
 * screen leaves composition. SettingItem draws every row, and the preview wires the screen to
 * design-time managers.
 */
package com.talnora.mymirka.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Consent
import com.talnora.mymirka.services.Launcher
import com.talnora.mymirka.services.UserPreferences
import com.talnora.mymirka.services.design.DesignConfigManager
import com.talnora.mymirka.services.design.DesignDeviceConnectionManager
import com.talnora.mymirka.services.design.DesignServiceLocator
import com.talnora.mymirka.services.design.DesignUserDataManager
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.labelSecondary
import com.talnora.mymirka.ui.theme.subtitle3
import com.talnora.mymirka.ui.views.ConfirmationDialog
import com.talnora.mymirka.ui.views.ScreenContent
import com.talnora.mymirka.viewmodels.Messages
import com.talnora.mymirka.viewmodels.Settings
import java.util.Locale

@ExperimentalMaterialApi
@Composable
fun SettingsScreen(
    navController: NavController,
    settings: Settings,
    messages: Messages = viewModel(),
    scaffoldState: ScaffoldState = rememberScaffoldState(),
) {
    // Plain remember keeps these flags across recompositions but not across configuration changes,
    // so an open dialog closes on rotation.
    val openDeleteAppDataDialog = remember { mutableStateOf(false) }
    val openSelectLanguageDialog = remember { mutableStateOf(false) }
    // Each observed value is null until its LiveData emits, which is why the code below compares
    // or falls back instead of dereferencing.
    val consent by messages.consent.observeAsState()
    val error by messages.error.observeAsState()
    val languages by settings.getLanguages().observeAsState()
    val selectedLanguage by settings.selectedLanguage.observeAsState()
    val context = LocalContext.current

    // The constant key runs this effect once per visit; disposal clears any pending error so it
    // does not reappear the next time the screen opens.
    DisposableEffect(true) {
        onDispose {
            messages.clearError()
        }
    }

    // The effect exists only while an error is set; if the error becomes null first, the branch
    // leaves composition and Compose cancels the running snackbar coroutine.
    if (error != null) {
        // The error is cleared once the snackbar has been dismissed
        LaunchedEffect(scaffoldState.snackbarHostState) {
            // showSnackbar suspends until the user presses the action or the snackbar is
            // dismissed, and Indefinite means it never times out; a null converter result becomes
            // an empty message.
            scaffoldState.snackbarHostState.showSnackbar(
                Converters.errorToString(context, error) ?: "",
                context.getString(R.string.ok_button).uppercase(Locale.getDefault()),
                SnackbarDuration.Indefinite,
            )
            // Runs only after the snackbar has been dismissed, and clearing the error removes this
            // effect on the next recomposition.
            messages.clearError()
        }
    }

    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_title)) },
                navigationIcon = {
                    IconButton(onClick = { navController.navigateUp() }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(scaffoldState.snackbarHostState) { data -> Snackbar(data) } },
    ) {
        if (openDeleteAppDataDialog.value) {
            // The dialog is closed in every case; only a true result deletes the data and leaves
            // this screen by popping the back stack.
            DeleteAppDataDialog { deleted ->
                openDeleteAppDataDialog.value = false

                if (deleted) {
                    settings.deleteAppData()

                    navController.popBackStack()
                }
            }
        }

        // The third argument handles a pick by applying it and closing, while the trailing lambda
        // only closes the dialog without changing the language.
        if (openSelectLanguageDialog.value) {
            SelectLanguageDialog(
                languages ?: emptyList(),
                selectedLanguage,
                { language ->
                    settings.select(language)

                    openSelectLanguageDialog.value = false
                },
            ) {
                openSelectLanguageDialog.value = false
            }
        }

        ScreenContent {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The switch shows on only for Consent.GRANTED, so a null or any other consent
                // value shows off; it moves only when the observed consent changes after subscribe
                // or unsubscribe.
                SettingItem(
                    iconName = Icons.Default.Chat,
                    title = stringResource(R.string.subscribe_for_messages_title),
                    subtitle = stringResource(R.string.subscribe_for_messages_subtitle),
                    setting = consent == Consent.GRANTED,
                    onSettingChanged = { setting ->
                        if (setting) {
                            messages.subscribe()
                        } else {
                            messages.unsubscribe()
                        }
                    },
                )

                // The selected value is passed to its own getDisplayName, so the name is given in
                // that language, and the row is blank until a selection arrives.
                SettingItem(
                    iconName = Icons.Default.Language,
                    title = stringResource(R.string.language_title),
                    subtitle = selectedLanguage?.getDisplayName(selectedLanguage) ?: "",
                    onSelect = {
                        openSelectLanguageDialog.value = !openSelectLanguageDialog.value
                    },
                )

                SettingItem(
                    iconName = Icons.Default.OpenInNew,
                    title = stringResource(R.string.register_tool_title),
                    subtitle = stringResource(R.string.open_in_browser_subtitle),
                    onSelect = { settings.showToolRegistration() },
                )

                SettingItem(
                    iconName = Icons.Default.OpenInNew,
                    title = stringResource(R.string.privacy_policy_title),
                    subtitle = stringResource(R.string.open_in_browser_subtitle),
                    onSelect = { settings.showPrivacyPolicy() },
                )

                SettingItem(
                    iconName = Icons.Default.Delete,
                    iconTintColor = Color.Red,
                    title = stringResource(R.string.delete_data_title),
                    subtitle = stringResource(R.string.delete_all_app_data_subtitle),
                    onSelect = { openDeleteAppDataDialog.value = true },
                )

                // Filling the remaining height with bottom arrangement pushes the version line to
                // the foot of the screen.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        stringResource(R.string.app_version_title) + " " + settings.appVersion,
                        style = MaterialTheme.typography.body2,
                    )
                }
            }
        }
    }
}

/**
 * A row is clickable only when onSelect is given and shows a switch only when onSettingChanged is
 * given, so setting has no effect without that callback.
 */
@Composable
@ExperimentalMaterialApi
fun SettingItem(
    iconName: ImageVector,
    iconTintColor: Color = MaterialTheme.colors.secondaryVariant,
    title: String,
    subtitle: String,
    onSelect: (() -> Unit)? = null,
    setting: Boolean = false,
    onSettingChanged: ((Boolean) -> Unit)? = null,
) {
    // The 80 dp minimum keeps rows with short text at a steady height, and the clickable area
    // follows whatever size the row ends up.
    var modifier = Modifier.defaultMinSize(minHeight = 80.dp)
    if (onSelect != null) {
        modifier = modifier.clickable(onClick = onSelect)
    }

    Surface(
        color = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface,
    ) {
        ListItem(
            modifier = modifier,
            icon = {
                Icon(
                    imageVector = iconName,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = iconTintColor,
                )
            },
            trailing = {
                if (onSettingChanged != null) {
                    // The switch is controlled: it shows setting and reports taps through the
                    // callback, so it stays put until the caller passes a new value.
                    Switch(
                        checked = setting,
                        onCheckedChange = onSettingChanged,
                    )
                }
            },
        ) {
            Column(modifier = Modifier.padding(vertical = 8.dp)) {
                Text(text = title, style = MaterialTheme.typography.subtitle3)
                Text(text = subtitle, style = MaterialTheme.typography.labelSecondary)
            }
        }
    }
}

/**
 * The Boolean from ConfirmationDialog is passed on unchanged, and SettingsScreen treats true as
 * confirmation to delete.
 */
@Composable
fun DeleteAppDataDialog(onDismiss: (Boolean) -> Unit) {
    ConfirmationDialog(
        title = stringResource(R.string.delete_data_title),
        message = stringResource(R.string.delete_all_app_data_subtitle),
        onDismiss = onDismiss,
    )
}

@ExperimentalMaterialApi
@Preview
@Composable
fun SettingsScreenPreview() {
    val navController = rememberNavController()
    // The preview builds Settings and Messages from design-time managers and a private "user"
    // SharedPreferences instead of the app's real services.
    val serviceLocator = DesignServiceLocator(LocalContext.current)
    val settings = Settings(
        LocalContext.current.packageManager,
        DesignUserDataManager(),
        DesignDeviceConnectionManager(),
        Launcher(LocalContext.current),
        DesignConfigManager(),
        UserPreferences(LocalContext.current.getSharedPreferences("user", Context.MODE_PRIVATE)),
    )

    MyTalnoraTheme {
        SettingsScreen(
            navController,
            settings,
            Messages(
                serviceLocator.provideMessagingManager(),
                serviceLocator.provideLauncher(),
                serviceLocator.provideUserPreferences(),
            ),
        )
    }
}
