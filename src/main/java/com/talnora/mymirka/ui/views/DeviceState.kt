/*
 * Shows a device's connection state as a small colored dot, or as a dot followed by a localized
 * text label. DeviceState maps the state to a theme color. ExtendedDeviceState picks a label
 * string and reuses DeviceState for the dot, so both share one fallback: any state other than
 * connecting, disconnecting or connected appears as danger and not connected. Two previews render
 * five states side by side.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.R
import com.talnora.mymirka.models.State
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.labelTertiary

@Composable
fun DeviceState(state: State) {
    // Both transitional states share the warning color; the else branch catches every other value,
    // so DISCONNECTED and FAILED_TO_CONNECT both get Danger.
    val color = when (state) {
        State.CONNECTING, State.DISCONNECTING -> Color.Warning
        State.CONNECTED -> Color.Success
        else -> Color.Danger
    }
    // The clip comes before the background, so the fill is drawn as a 12 dp circle rather than a
    // square.
    Box(
        modifier = Modifier
            .size(12.dp)
            .clip(CircleShape)
            .background(color)
    )
}

@Composable
fun ExtendedDeviceState(state: State) {
    // Unlike the color mapping, the two transitional states get separate labels; else gives the
    // not-connected title to DISCONNECTED and FAILED_TO_CONNECT alike.
    val stateLabel = when (state) {
        State.CONNECTING -> stringResource(id = R.string.connecting_state_title)
        State.DISCONNECTING -> stringResource(id = R.string.disconnecting_state_title)
        State.CONNECTED -> stringResource(id = R.string.connected_state_title)
        else -> stringResource(id = R.string.not_connected_state_title)
    }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A fixed 24 dp slot centers the 12 dp dot with 6 dp on each side, so labels in stacked
        // rows start at the same x.
        Box(modifier = Modifier.width(24.dp), contentAlignment = Alignment.Center) {
            DeviceState(state = state)
        }
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stateLabel,
            style = MaterialTheme.typography.labelTertiary
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewDeviceState() {
    Row(
        modifier = Modifier.padding(8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // The first and last dots look the same, since both states fall to the Danger branch.
        DeviceState(state = State.DISCONNECTED)
        DeviceState(state = State.CONNECTING)
        DeviceState(state = State.CONNECTED)
        DeviceState(state = State.DISCONNECTING)
        DeviceState(state = State.FAILED_TO_CONNECT)
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewExtendedDeviceState() {
    Column(
        modifier = Modifier.padding(8.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.Start
    ) {
        // The first and last rows show the same not-connected label and dot.
        ExtendedDeviceState(state = State.DISCONNECTED)
        ExtendedDeviceState(state = State.CONNECTING)
        ExtendedDeviceState(state = State.CONNECTED)
        ExtendedDeviceState(state = State.DISCONNECTING)
        ExtendedDeviceState(state = State.FAILED_TO_CONNECT)
    }
}
