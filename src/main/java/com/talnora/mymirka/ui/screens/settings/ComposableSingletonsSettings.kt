package com.talnora.mymirka.ui.screens.settings

import androidx.compose.material.Icon
import androidx.compose.material.SnackbarData
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.views.ToastMessage

/**
 * Shared single instances of the settings screen's title, back icon and snackbar content.
 */
// Not ComposableSingletons$SettingsKt: the compiler makes that class for Settings.kt
object ComposableSingletonsSettings {
    /**
     * Held as a property so every caller shares one lambda instance. The string resource is read
     * at composition, so it follows the current locale.
     */
    internal val titleText: @Composable () -> Unit = {
        Text(stringResource(R.string.settings_title))
    }

    /**
     * A null content description leaves the back arrow unlabelled for accessibility services.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, null)
    }

    /**
     * Every snackbar shown here is drawn as a ToastMessage.
     */
    internal val snackbar: @Composable (SnackbarData) -> Unit = { data ->
        ToastMessage(data)
    }
}
