/*
 * Suspending handler, so it must be called from a coroutine. It asks Feedback for camera
 * permission and, if granted, launches the barcode scanner limited to EAN-13 with a localized
 * prompt. If permission is refused, it sets openSettingsDialog to true instead.
 */
package com.talnora.mymirka.ui.screens.feedback.product

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.talnora.mymirka.R
import com.talnora.mymirka.viewmodels.Feedback

internal class ScanPermissionAction(
    private val feedback: Feedback,
    private val scan: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    private val context: Context,
    private val openSettingsDialog: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        if(feedback.requestCameraPermission()) {
            // The earlier EAN code is cleared before the scanner starts, so it does not stay set
            // while the scan runs.
            feedback.onEanCodeChanged(null)
            scan.launch(
                ScanOptions()
                    .setPrompt(context.getString(R.string.scan_barcode_tip_body))
                    .setDesiredBarcodeFormats(ScanOptions.EAN_13)
            )
        } else openSettingsDialog.value = true
    }
}
