/*
 * Messaging manager that reaches no service. Subscribe and unsubscribe always report success, and
 * the token and click callbacks do nothing.
 */
package com.talnora.mymirka.services.design

import com.talnora.mymirka.models.MessageData
import com.talnora.mymirka.services.messaging.MessagingManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class DesignMessagingManager: MessagingManager {

    /**
     * Each read builds a new empty flow, so collectors never receive a click.
     */
    override val messageClicked: SharedFlow<MessageData>
        get() = MutableSharedFlow()

    override suspend fun subscribe(): Boolean {
        return true
    }

    override suspend fun unsubscribe(): Boolean {
        return true
    }

    override fun onNewToken(token: String) {}

    override fun onMessageClicked(messageData: MessageData) {}
}
