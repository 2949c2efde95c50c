/*
 * No-argument callback that subscribes Messages by calling subscribe.
 */
package com.talnora.mymirka.ui.screens.home

import com.talnora.mymirka.viewmodels.Messages

class SubscribeMessages(private val messages: Messages): () -> Unit {
    override fun invoke() {
        messages.subscribe()
    }

}
