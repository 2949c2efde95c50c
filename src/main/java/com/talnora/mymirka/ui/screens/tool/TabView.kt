/*
 * Defines three tabs and maps each one to its title string resource.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.annotation.StringRes
import com.talnora.mymirka.R

enum class TabView {
    USAGE, SETTINGS, DETAILS;

    @StringRes
    fun tabTitleResId(): Int = when (this) {
        USAGE -> R.string.usage_tab_title
        SETTINGS -> R.string.settings_tab_title
        DETAILS -> R.string.details_tab_title
    }
}
