/*
 * Builds the scrolling tool screen from a full-size column that wraps ScreenContent, runs the
 * composable that ToolDeviceContent returns, and ends with fixed bottom space. The only state
 * created here is the selected tab. Every other value is passed straight through from the caller,
 * so the caller and ToolDeviceContent share the same dialog, bottom-sheet and control state.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.models.Battery
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.ui.views.ScreenContent
import com.talnora.mymirka.viewmodels.ToolControl

import java.time.Duration

import kotlinx.coroutines.CoroutineScope

/**
 * Lays out the tool screen as one vertically scrolling column. Every live value arrives as a State
 * so that reading it inside ToolDeviceContent recomposes only on change.
 */
@Composable
internal fun ToolScreenBody(
    productData: ProductData?,
    openDialog: MutableState<DialogTypes>,
    toolState: State<Device?>,
    hasIntelligentBatteryState: State<Boolean?>,
    batteryState: State<Battery?>,
    isConnected: Boolean,
    currentSpeedState: State<Int?>,
    currentVibrationState: State<Float?>,
    currentUsageTimeState: State<Duration?>,
    fixedSpeedState: State<Int?>,
    isFixedSpeedEnabledState: State<Boolean?>,
    autoStopTimeState: State<Int?>,
    isAutoStopEnabledState: State<Boolean?>,
    scope: CoroutineScope,
    bottomSheetContentState: MutableState<BottomSheetContent>,
    bottomSheetState: ModalBottomSheetState,
    toolControlState: State<ToolControl?>
) {
    // The scroll state is remembered, so the scroll position survives recomposition; fillMaxSize
    // only sets the column's outer bounds.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The tab starts at USAGE and lasts across recompositions, but it resets to USAGE whenever
        // ToolScreenBody leaves composition and comes back.
        val tabViewState = remember { mutableStateOf(TabView.USAGE) }

        ScreenContent {
            // ToolDeviceContent returns a composable lambda, which the trailing () calls at once.
            // The arguments are positional, so their order must match its parameter list, with
            // tabViewState placed after batteryState.
            ToolDeviceContent(
                productData,
                openDialog,
                toolState,
                hasIntelligentBatteryState,
                batteryState,
                tabViewState,
                isConnected,
                currentSpeedState,
                currentVibrationState,
                currentUsageTimeState,
                fixedSpeedState,
                isFixedSpeedEnabledState,
                autoStopTimeState,
                isAutoStopEnabledState,
                scope,
                bottomSheetContentState,
                bottomSheetState,
                toolControlState
            )()
        }

        // Leaves 80 dp of empty space under the content, so the end of the scrolled area does not
        // sit flush with the bottom edge.
        Spacer(modifier = Modifier.height(80.dp))
    }
}
