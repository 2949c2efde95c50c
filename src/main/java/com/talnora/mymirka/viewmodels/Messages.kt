/*
 * Drives message subscription for the UI. subscribe and unsubscribe call MessagingManager in
 * viewModelScope, save the resulting consent in UserPreferences and log a Firebase Analytics
 * event, while loading and error report progress and failure. Consent is read back through the
 * preferences flow, so a successful call reaches the UI through consent rather than a direct
 * update. The init block listens for tapped messages for the whole life of the view model.
 */
package com.talnora.mymirka.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.talnora.mymirka.models.Consent
import com.talnora.mymirka.models.Error
import com.talnora.mymirka.services.Launcher
import com.talnora.mymirka.services.UserPreferences
import com.talnora.mymirka.services.messaging.MessagingManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class Messages(
    private val messagingManager: MessagingManager,
    private val launcher: Launcher,
    private val userPreferences: UserPreferences,
) : ViewModel() {
    /**
     * Converted from the preferences flow, so it reflects the consent that subscribe and
     * unsubscribe write.
     */
    val consent: LiveData<Consent> = userPreferences.messagesConsentChanged.asLiveData()

    private val _error = MutableLiveData<Error?>(null)
    val error: LiveData<Error?> get() = _error

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> get() = _loading

    /**
     * Clears any earlier error and sets loading before the coroutine starts, so the UI shows
     * progress at once; loading goes back to false after either outcome.
     */
    fun subscribe() {
        clearError()
        _loading.value = true
        viewModelScope.launch {
            val success = messagingManager.subscribe()
            if (success) {
                userPreferences.messagesConsent = Consent.GRANTED
                val parameters = ParametersBuilder().apply {
                    param("answer", "yes")
                }.bundle
                Firebase.analytics.logEvent("subscribe_for_messages", parameters)
            } else {
                _error.value = Error.SubscribingMessagesFailed
            }
            _loading.value = false
        }
    }

    fun unsubscribe() {
        clearError()
        _loading.value = true
        viewModelScope.launch {
            val success = messagingManager.unsubscribe()
            if (success) {
                userPreferences.messagesConsent = Consent.DENIED
                val parameters = ParametersBuilder().apply {
                    param("answer", "no")
                }.bundle
                // Uses the same event name as subscribe; only the answer parameter tells the two
                // apart.
                Firebase.analytics.logEvent("subscribe_for_messages", parameters)
            } else {
                _error.value = Error.SubscribingMessagesFailed
            }
            _loading.value = false
        }
    }

    fun clearError() {
        _error.value = null
    }

    init {
        // Opens the link of a tapped message inside the app
        viewModelScope.launch {
            messagingManager.messageClicked.collect {
                // A message without a link is ignored and no event is logged.
                it.link?.let { url ->
                    launcher.openInApp(url)
                    val parameters = ParametersBuilder().apply {
                        param("link_url", url)
                    }.bundle
                    Firebase.analytics.logEvent("open_link", parameters)
                }
            }
        }
    }
}
