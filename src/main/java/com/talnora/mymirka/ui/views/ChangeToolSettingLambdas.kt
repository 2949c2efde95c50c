/*
 * Builds a fixed column of two tool settings, an RPM lock and an auto-stop timer, with hard-coded
 * ranges, start values and steps. Each setting hands its changes to a singleton callback object. A
 * second lambda places that column on a theme-coloured Surface.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.talnora.mymirka.R

/**
 * Top arrangement with Start alignment stacks the two settings top-down in call order, against the
 * start edge.
 */
val ChangeToolSettingContent: @Composable () -> Unit = {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Range 4000..7000 at step 100 spans 31 positions; the start value 4500 is the fifth step
        // above 4000.
        ChangeToolSetting(
            Modifier.fillMaxWidth(),
            stringResource(R.string.rpm_lock_title),
            range = 4000..7000,
            value = 4500,
            step = 100,
            enabled = true,
            onCheckedChanged = RpmLockEnabledLambda,
            onValueChanged = RpmLockValueLambda
        )
        // Passed positionally as the third argument, so "s" is the value unit; shown disabled.
        ChangeToolSetting(
            Modifier.fillMaxWidth(),
            stringResource(R.string.auto_stop_title),
            "s",
            range = 1..60,
            value = 3,
            step = 1,
            enabled = false,
            onCheckedChanged = AutoStopEnabledLambda,
            onValueChanged = AutoStopValueLambda
        )
    }
}

/**
 * Supplies ChangeToolSettingContent as the Surface body, so the settings are drawn on the theme's
 * background colour.
 */
val ChangeToolSettingSurfaceContent: @Composable () -> Unit = {
    Surface(
        color = MaterialTheme.colors.background,
        content = ChangeToolSettingContent
    )
}
