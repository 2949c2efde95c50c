package com.talnora.mymirka.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.runtime.Composable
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
import com.talnora.mymirka.ui.widgets.VibrationExposureIndicator
import com.talnora.mymirka.viewmodels.Messages
import com.talnora.mymirka.viewmodels.MyTools
import com.talnora.mymirka.viewmodels.ToolControl

/**
 * Takes the values HomeScreen observes, so a change to any of them recomposes the whole screen;
 * null tool and product lists fall back to empty lists, and a null connection is passed through
 * as is.
 */
@Composable
fun HomeScreenContent(
    messagesConsent: Consent?,
    subscribing: Boolean?,
    messages: Messages,
    totalVibrationExposure: Float,
    navController: NavController,
    tools: List<Device>?,
    productData: SnapshotStateList<ProductData>?,
    connected: ToolControl?,
    myTools: MyTools
) {
    // Subscribe banner
    if (messagesConsent == Consent.NOT_ANSWERED) {
        // Shown only while consent is NOT_ANSWERED, so either button hides it once the answer
        // changes; while a subscribe call is running the buttons are disabled to avoid a second
        // request.
        Banner(
            enabled = subscribing == false,
            text = stringResource(R.string.subscribe_for_messages_body),
            action1Text = stringResource(R.string.later_button),
            action2Text = stringResource(R.string.subscribe_button),
            UnsubscribeMessages(messages),
            SubscribeMessages(messages)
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
            percent = totalVibrationExposure,
            Modifier
                .padding(horizontal = 16.dp, vertical = 24.dp),
            onInfo = NavigateToVibrationInfo(navController)
        )

        // Tool list
        ToolList(
            registeredTools = tools ?: listOf(),
            productData = productData ?: listOf(),
            connected = connected,
            onClick = SelectAndOpenDevice(myTools, navController))
    }
}
