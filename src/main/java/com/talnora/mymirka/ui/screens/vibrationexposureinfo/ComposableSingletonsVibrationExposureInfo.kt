/*
 * Holds two composable lambdas, a localized vibration exposure title and a back-arrow icon, built
 * once so callers can pass the same instances as content slots.
 */
package com.talnora.mymirka.ui.screens.vibrationexposureinfo

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talnora.mymirka.R

object ComposableSingletonsVibrationExposureInfo {
    val titleText: @Composable () -> Unit = {
        Text(stringResource(R.string.vibration_exposure_title))
    }

    /**
     * A null contentDescription gives the arrow no spoken label of its own.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            contentDescription = null,
            imageVector = Icons.Default.ArrowBack
        )
    }
}
