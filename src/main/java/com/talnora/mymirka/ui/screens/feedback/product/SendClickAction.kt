/*
 * Click handler that sends the feedback in a coroutine on the given scope. It then writes a
 * success or failure message into the shared result state.
 */
package com.talnora.mymirka.ui.screens.feedback.product

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.talnora.mymirka.R
import com.talnora.mymirka.viewmodels.Feedback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SendClickAction(
    private val scope: CoroutineScope,
    private val feedback: Feedback,
    private val context: Context,
    private val navController: NavController,
    private val result: MutableState<String?>
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            if(feedback.send()) {
                result.value = context.getString(R.string.feedback_sent_successfully_body)
                // On success, the message stays for 2000 ms before popBackStack leaves the screen.
                // On failure, the screen stays open.
                delay(2000)
                navController.popBackStack()
            } else result.value = context.getString(R.string.feedback_sent_failed_body)
        }
    }
}
