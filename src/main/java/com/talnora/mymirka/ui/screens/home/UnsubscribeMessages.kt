/*
 * No-argument callback that calls unsubscribe on Messages, the counterpart of SubscribeMessages.
 */
package com.talnora.mymirka.ui.screens.home

import com.talnora.mymirka.viewmodels.Messages

class UnsubscribeMessages(private val messages: Messages): () -> Unit {
    override fun invoke() {
        messages.unsubscribe()
    }

}
