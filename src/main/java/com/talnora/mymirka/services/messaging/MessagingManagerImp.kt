/*
 * Registers this device's Firebase messaging token and the user's language with the backend
 * through updateToken. Registration happens when config becomes ready, when a new token arrives,
 * or when subscribe is called; the first two happen only with messages consent granted.
 * updateToken reports failures to Crashlytics and returns false rather than throwing. Work runs on
 * a Main-dispatcher scope owned by the instance, and notification clicks are re-emitted on
 * messageClicked after a delay.
 */
package com.talnora.mymirka.services.messaging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.talnora.mymirka.models.Consent
import com.talnora.mymirka.models.MessageData
import com.talnora.mymirka.services.ConfigManager
import com.talnora.mymirka.services.UserPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class MessagingManagerImp(
    private val firebaseMessaging: FirebaseMessaging,
    private val messagesService: MessagesService,
    private val userPreferences: UserPreferences,
    private val configManager: ConfigManager
) : MessagingManager {

    override val messageClicked: SharedFlow<MessageData>
        get() = _messageClicked
    /**
     * With no replay or buffer, a click emitted while nothing collects is dropped, and emit
     * suspends until every active collector has received it.
     */
    private val _messageClicked = MutableSharedFlow<MessageData>()

    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    init {
        scope.launch {
            // Runs for every value isReady emits, and consent is checked each time, so each change
            // to true re-registers the current token; a failure fetching the token is swallowed
            // without a Crashlytics report.
            configManager.isReady.collect {
                if (it && userPreferences.messagesConsent == Consent.GRANTED) {
                    try {
                        val token = firebaseMessaging.token.await()
                        val language = userPreferences.language
                        updateToken(token, language)

                    } catch (e: Exception) {
                        // ignore
                    }
                }
            }
        }
    }

    override suspend fun subscribe(): Boolean {
        return try {
            val token = firebaseMessaging.token.await()
            Log.d("MessagingManager", "token: $token")
            val language = userPreferences.language
            // Returns true only if both the token fetch and the backend call succeed.
            updateToken(token, language)
        } catch (e: Exception) {
            // got an error from firebase, just ignore
            false
        }
    }

    override suspend fun unsubscribe(): Boolean {
        return try {
            // Only the Firebase token is deleted; messagesService is not called here.
            firebaseMessaging.deleteToken().await()
            true
        } catch (e: Exception) {
            // ignored
            false
        }
    }

    override fun onNewToken(token: String) {
        // A token that arrives before config is ready is not sent here; the isReady collector in
        // init registers the current token later. Without messages consent no token is sent.
        if (configManager.isReady.value && userPreferences.messagesConsent == Consent.GRANTED) {
            scope.launch {
                val language = userPreferences.language
                updateToken(token, language)
            }
        }
    }

    override fun onMessageClicked(messageData: MessageData) {
        scope.launch {
            // onMessageClicked returns immediately, and collectors see the click 500 ms later.
            delay(500)
            _messageClicked.emit(messageData)
        }
    }

    private suspend fun updateToken(token: String, language: String): Boolean {
        return try {
            messagesService.subscribe(token, language)
            true
        } catch (e: Exception) {
            // Backend failures are recorded here, and callers only see false.
            FirebaseCrashlytics.getInstance().recordException(e)
            false
        }
    }

}
