/*
 * Reports an unrecognized scan by writing the localized error text into the shared result state,
 * replacing any earlier message.
 */
package com.talnora.mymirka.ui.screens.feedback.product

import android.content.Context
import androidx.compose.runtime.MutableState
import com.talnora.mymirka.R

internal class ScanNotRecognizedAction(
    private val context: Context,
    private val result: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        result.value = context.getString(R.string.error_scan_result_not_recognized)
    }
}
