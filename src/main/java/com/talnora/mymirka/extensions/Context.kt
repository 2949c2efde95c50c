/*
 * Builds a context whose configuration uses the app's stored language. On first use it picks that
 * language and saves it to the "user" preferences.
 */
package com.talnora.mymirka.extensions

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.res.Configuration
import android.os.LocaleList
import com.talnora.mymirka.services.UserPreferences
import java.util.Locale

fun Context.createApplicationContext(): Context {
    // App locale
    val sharedPreferences = this.getSharedPreferences("user", MODE_PRIVATE)
    val prefs = UserPreferences(sharedPreferences)

    // With no stored language, the system language is used if it is in the available list.
    // Otherwise English is used. The choice is saved, so later calls skip this step.
    if (prefs.language.isEmpty()) {
        val systemLanguage = Locale.getDefault().language
        val langToSet = if (prefs.availableLanguages.contains(systemLanguage)) systemLanguage else Locale.ENGLISH.language
        prefs.language = langToSet
    }
    val localeToSwitchTo = Locale(prefs.language)
    // Also changes the JVM default locale, so Locale.getDefault afterwards returns the app
    // language.
    Locale.setDefault(localeToSwitchTo)
    val localeConfig = resources.configuration
    localeConfig.setLocales(LocaleList(localeToSwitchTo))

    return createConfigurationContext(localeConfig)
}
