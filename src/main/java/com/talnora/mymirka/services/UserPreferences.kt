/*
 * Keeps the messages consent and the chosen language in SharedPreferences and republishes each of
 * them as a flow. The init block registers this object as a change listener and emits both current
 * values once. After that, every write to either key, made here or elsewhere, emits the newly read
 * value. Because each flow replays one value, a late collector still receives the latest consent
 * or language.
 */
package com.talnora.mymirka.services

import android.content.SharedPreferences
import com.talnora.mymirka.models.Consent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class UserPreferences(private val preferences: SharedPreferences) :
    SharedPreferences.OnSharedPreferenceChangeListener {

    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * A replay of 1 lets a new collector get the most recent value at once, without waiting for
     * the next change.
     */
    private val _messagesConsentChanged: MutableSharedFlow<Consent> = MutableSharedFlow(1)
    val messagesConsentChanged: SharedFlow<Consent> = _messagesConsentChanged

    private val _languageChanged: MutableSharedFlow<String> = MutableSharedFlow(1)
    val languageChanged: SharedFlow<String> = _languageChanged
    var messagesConsent: Consent
        get() = Consent.fromInt(preferences.getInt(MESSAGES_CONSENT_KEY, Consent.NOT_ANSWERED.value))
        set(value) {
            // apply() saves to disk in the background, and the change listener then emits the new
            // consent.
            preferences.edit().putInt(MESSAGES_CONSENT_KEY, value.value).apply()
        }

    init {
        preferences.registerOnSharedPreferenceChangeListener(this)
        // Runs on the main dispatcher so collectors get a starting value even if neither key is
        // ever changed.
        scope.launch {
            _messagesConsentChanged.emit(messagesConsent)
            _languageChanged.emit(language)
        }
    }

    /**
     * Empty string means no language preference is set.
     */
    var language: String
        get() = preferences.getString(LANGUAGE_KEY, "") ?: ""
        set(value) {
            // commit() writes synchronously, unlike the consent setter.
            preferences.edit().putString(LANGUAGE_KEY, value).commit()
        }

    val availableLanguages: List<String> = listOf("en", "de", "fr")

    /**
     * Keys other than these two are ignored, and the value is re-read through the getter rather
     * than taken from the argument.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == MESSAGES_CONSENT_KEY)
            scope.launch {
                _messagesConsentChanged.emit(messagesConsent)
            }
        else if (key == LANGUAGE_KEY)
            scope.launch {
                _languageChanged.emit(language)
            }
    }

    companion object {
        private const val MESSAGES_CONSENT_KEY = "messages_consent"
        private const val LANGUAGE_KEY = "language"
    }

}
