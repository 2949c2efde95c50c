/*
 * Backs a settings screen: it exposes the app version and the selected and available languages,
 * all derived from user preferences, and turns user actions into calls on injected services.
 * Choosing a language stores it and restarts the app. Each link action opens a configured URL and
 * logs an "open_link" analytics event with that URL. Deleting data runs in a coroutine tied to
 * this view model, closing any active device connection before clearing user data.
 */
package com.talnora.mymirka.viewmodels

import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.talnora.mymirka.services.ConfigManager
import com.talnora.mymirka.services.DeviceConnectionManager
import com.talnora.mymirka.services.Launcher
import com.talnora.mymirka.services.UserDataManager
import com.talnora.mymirka.services.UserPreferences
import java.util.Locale
import kotlinx.coroutines.launch

class Settings(
    packageManager: PackageManager,
    private val userDataManager: UserDataManager,
    private val deviceConnection: DeviceConnectionManager,
    private val launcher: Launcher,
    private val configManager: ConfigManager,
    private val userPreferences: UserPreferences,
) : ViewModel() {
    /**
     * Reads the version name of a fixed package id; a null version name becomes an empty string.
     */
    val appVersion: String = packageManager
        .getPackageInfo("com.talnora.MyTalnora", 0)
        .versionName ?: ""

    private var _selectedLanguage = userPreferences.languageChanged.asLiveData()
    /**
     * Wraps each language code from the preferences flow in a new LiveData holding its Locale, so
     * observers get a Locale rather than the raw code.
     */
    val selectedLanguage = _selectedLanguage.switchMap {
        MutableLiveData(Locale(it))
    }

    fun getLanguages(): LiveData<List<Locale>> =
        MutableLiveData(
            userPreferences.availableLanguages
                .map {
                    Locale(it)
                }
        )

    fun select(locale: Locale) {
        // Only the language code is stored; any country or variant in the locale is dropped.
        userPreferences.language = locale.language
        launcher.restartApp()
    }

    fun showToolRegistration() {
        launcher.openInBrowser(configManager.registerToolUrl)
        Firebase.analytics.logEvent("open_link") {
            param("link_url", configManager.registerToolUrl)
        }
    }

    fun showPrivacyPolicy() {
        launcher.openInBrowser(configManager.privacyPolicyUrl)
        Firebase.analytics.logEvent("open_link") {
            param("link_url", configManager.privacyPolicyUrl)
        }
    }

    fun deleteAppData() {
        viewModelScope.launch {
            val attachedTalnora = deviceConnection.hasActiveConnection()
            attachedTalnora?.let {
                deviceConnection.close(it)
            }
            userDataManager.clear()
        }
    }
}
