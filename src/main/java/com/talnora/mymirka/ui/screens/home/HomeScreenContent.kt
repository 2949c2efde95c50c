package com.talnora.mymirka.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.talnora.mymirka.R
import com.talnora.mymirka.models.Consent
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.ui.views.Banner
import com.talnora.mymirka.ui.views.VibrationExposureIndicator
import com.talnora.mymirka.viewmodels.Messages
import com.talnora.mymirka.viewmodels.MyTools
import com.talnora.mymirka.viewmodels.ToolControl

/**
 * Reads every State here, so a change to any of them recomposes the whole screen; null tool and
 * product lists fall back to empty lists, and a null connection is passed through as is.
 */
@Composable
private fun HomeScreenContent(
    messagesConsent: State<Consent>,
    subscribing: State<Boolean>,
    messages: Messages,
    totalVibrationExposure: State<Float>,
    navController: NavController,
    tools: State<List<Device>?>,
    productData: State<SnapshotStateList<ProductData>?>,
    connected: State<ToolControl?>,
    myTools: MyTools
) {
    // Subscribe banner
    if (messagesConsent.value == Consent.NOT_ANSWERED) {
        // Shown only while consent is NOT_ANSWERED, so either button hides it once the answer
        // changes; while a subscribe call is running the buttons are disabled to avoid a second
        // request.
        Banner(
            enabled = subscribing.value == false,
            text = stringResource(R.string.subscribe_for_messages_body),
            secondaryAction = stringResource(R.string.later_button),
            primaryAction = stringResource(R.string.subscribe_button),
            { messages.subscribe(false) },
            { messages.subscribe(true) }
        ) {
            // The icon sits beside the banner text, so it carries no content description of its
            // own.
            Icon(Icons.Filled.Notifications, contentDescription = null)
        }
    }

    // Core Column, containing tool list and an all tool exposure meter
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Exposure indicator
        VibrationExposureIndicator(
            value = totalVibrationExposure.value,
            Modifier
                .padding(horizontal = 16.dp, vertical = 24.dp),
            onClick = { navController.navigate(Screen.MyTool.route) }
        )

        // Tool list
        ToolList(
            registeredTools = tools.value ?: listOf(),
            productData = productData.value ?: listOf(),
            connected = connected.value,
            onClick = {
                myTools.connect(it)
                navController.navigate(
                    Screen.MyTool.withArgs(it)
                )
            })
    }
}
