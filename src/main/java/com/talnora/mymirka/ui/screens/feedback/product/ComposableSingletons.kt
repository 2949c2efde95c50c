/*
 * Holds composable lambdas, each stored once in a val so every access returns the same instance.
 * They are grouped by screen part: slots for the product feedback screen, a country dropdown with
 * a fixed single choice, and a tool dropdown fed with sample devices. Each InSurface variant calls
 * its sibling val inside a Surface filled with the theme background color. The sibling is read
 * only when the wrapper runs, so the order of the vals does not matter.
 */
package com.talnora.mymirka.ui.screens.feedback.product

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.SnackbarData
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.ui.views.ToastMessage
import java.util.Locale

internal object ComposableSingletons {

    // Not ProductFeedbackKt: the compiler makes ComposableSingletons$ProductFeedbackKt for ProductFeedback.kt
    object ProductFeedback {
        /**
         * Resolves the title from a string resource, so it follows the current locale.
         */
        internal val titleText: @Composable () -> Unit =
            {
                Text(stringResource(R.string.product_feedback_title))
            }

        /**
         * The null content description leaves the icon without a label for accessibility services.
         */
        internal val backIcon: @Composable () -> Unit =
            {
                Icon(Icons.Default.ArrowBack, null)
            }


        /**
         * Takes the SnackbarData handed in by the host and renders it through ToastMessage,
         * replacing the default snackbar look.
         */
        internal val snackbar: @Composable (SnackbarData) -> Unit =
            {
                ToastMessage(it)
            }
    }

    // Not SelectCountryDropdownKt: the compiler makes ComposableSingletons$SelectCountryDropdownKt for SelectCountryDropdown.kt
    object SelectCountryDropdown {
        /**
         * Locale("", "FI") has an empty language and only a country code. No selected value is
         * passed, so the dropdown starts with nothing chosen.
         */
        internal val countryDropdown: @Composable () -> Unit =
            {
                SelectCountryDropdown(
                    choices = listOf(Locale("", "FI")),
                    onSelect = {}
                )
            }

        /**
         * The same locale is both the only choice and the selected value, so the selection matches
         * an entry in choices. The empty onSelect means picking does nothing.
         */
        internal val countryDropdownSelected: @Composable () -> Unit =
            {
                SelectCountryDropdown(
                    choices = listOf(Locale("", "FI")),
                    selected = Locale("", "FI"),
                    onSelect = {}
                )
            }

        internal val countryDropdownInSurface: @Composable () -> Unit =
            {
                Surface(color = MaterialTheme.colors.background) { countryDropdown() }
            }

        internal val countryDropdownSelectedInSurface: @Composable () -> Unit =
            {
                Surface(color = MaterialTheme.colors.background) { countryDropdownSelected() }
            }
    }

    /**
     * Sample devices cover connected, connecting and a device built without state or tag, so the
     * dropdown is rendered with each of these cases at once.
     */
    // Not SelectToolDropdownKt: the compiler makes ComposableSingletons$SelectToolDropdownKt for SelectToolDropdown.kt
    object SelectToolDropdown {
        /**
         * The device list and the DesignProductManager are rebuilt on each composition. The
         * manager needs LocalContext.current, so this lambda can run only inside a composition.
         */
        internal val toolDropdown: @Composable () -> Unit =
            {
                val devices = listOf(
                    Device(
                        name = "Device A",
                        address = "Address A",
                        state = State.CONNECTED,
                        tag = "2038471603704"
                    ),
                    Device(
                        name = "Device B",
                        address = "Address B",
                        state = State.CONNECTED,
                        tag = "1234567890"
                    ),
                    Device(
                        name = "Device C",
                        address = "Address C",
                        state = State.CONNECTING,
                        tag = "2982371982345"
                    ),
                    Device(name = "Device D", address = "Address D")
                )

                SelectToolDropdown(
                    deviceChoices = devices,
                    talnoraChoices = DesignProductManager(LocalContext.current).all(),
                    onSelect = {}
                )
            }

        /**
         * Invokes toolDropdown directly, so it renders the same sample devices and products on the
         * theme background.
         */
        internal val toolDropdownInSurface: @Composable () -> Unit =
            {
                Surface(color = MaterialTheme.colors.background) { toolDropdown() }
            }
    }
}
