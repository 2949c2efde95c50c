/*
 * Declares subscribe and unsubscribe calls that return a Boolean, callbacks for new tokens and
 * message clicks, and a SharedFlow of clicked messages.
 */
package com.talnora.mymirka.services.messaging

import com.talnora.mymirka.models.MessageData

import kotlinx.coroutines.flow.SharedFlow

interface MessagingManager {
    suspend fun subscribe(): Boolean
    suspend fun unsubscribe(): Boolean
    fun onNewToken(token: String)
    fun onMessageClicked(messageData: MessageData)
    val messageClicked: SharedFlow<MessageData>
}
