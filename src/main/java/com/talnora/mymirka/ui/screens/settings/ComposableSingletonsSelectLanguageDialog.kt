package com.talnora.mymirka.ui.screens.settings

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talnora.mymirka.R
import java.util.Locale

/**
 * Each lambda is a val in an object, so every caller shares one instance instead of building a new
 * lambda on each recomposition.
 */
// Not ComposableSingletons$SelectLanguageDialogKt: the compiler makes that class for SelectLanguageDialog.kt
object ComposableSingletonsSelectLanguageDialog {
    /**
     * Unlike the select-device singletons, these are val, so they cannot be reassigned. The sample
     * marks Locale("de") as current, and that locale is also in the list offered.
     */
    internal val titleText: @Composable () -> Unit = {
        Text(stringResource(R.string.language_title))
    }

    /**
     * A null content description leaves the close icon unlabelled for accessibility services.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, null)
    }

    // Sample dialog content with a fixed set of locales and no-op callbacks
    internal val selectLanguage: @Composable () -> Unit = {
        SelectLanguage(
            listOf(Locale("en"), Locale("de"), Locale("fr")),
            Locale("de"),
            {},
            {}
        )
    }
}
