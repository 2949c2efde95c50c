/*
 * Shows the user's accumulated vibration exposure and explains the daily exposure limits.
 * VibrationExposureInfoScreen observes two LiveData streams on the MyTools view model. It passes
 * the total to an indicator and the per-tool values to a breakdown, then lists fixed explanatory
 * texts from string resources. Each of those texts goes through HtmlText, which hosts a classic
 * TextView inside Compose so that styled resource text and links render and respond to taps. The
 * preview builds MyTools directly from the Design service classes.
 */
package com.talnora.mymirka.ui.screens.vibrationexposureinfo

import android.os.Build
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.talnora.mymirka.R
import com.talnora.mymirka.services.design.DesignAccumulatedVibrationDoseDao
import com.talnora.mymirka.services.design.DesignConfigManager
import com.talnora.mymirka.services.design.DesignDeviceConnectionManager
import com.talnora.mymirka.services.design.DesignDeviceControlManager
import com.talnora.mymirka.services.design.DesignMyToolsDao
import com.talnora.mymirka.services.design.DesignPermissionsManager
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.services.design.DesignServiceLocator
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.subtitle3
import com.talnora.mymirka.ui.views.ScreenContent
import com.talnora.mymirka.ui.widgets.VibrationExposureIndicator
import com.talnora.mymirka.viewmodels.MyTools

@ExperimentalMaterialApi
@Composable
fun VibrationExposureInfoScreen(
    navController: NavController,
    tools: MyTools = viewModel()
) {
    // The initial value 0f means the indicator draws a zero exposure until the LiveData emits its
    // first value, rather than receiving null.
    val vibrationExposure by tools.totalVibrationExposure.observeAsState(0f)
    // There is no initial value here, so this is null until the LiveData emits, and
    // VibrationExposureByTool receives that null on the first frames.
    val vibrationExposureByTool by tools.vibrationExposureByTool.observeAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.vibration_exposure)) },
                navigationIcon = {
                    IconButton(onClick = { navController.navigateUp() }) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.back_button)
                        )
                    }
                }
            )
        },
        content = {
            ScreenContent {
                // The limit texts can be taller than the screen, so the column scrolls. spacedBy
                // puts 16dp between every pair of children, including around the divider.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    VibrationExposureIndicator(
                        vibrationExposure,
                        Modifier.padding(
                            top = 24.dp
                        ),
                        null
                    )
                    VibrationExposureByTool(
                        vibrationExposureByTool
                    )
                    Divider(modifier = Modifier.padding(vertical = 8.dp))
                    Text(
                        stringResource(R.string.daily_vibration_exposure_limits_title),
                        style = MaterialTheme.typography.subtitle3,
                        color = Color.TextPrimary,
                    )
                    // Each body gets its own TextView through HtmlText, shown in this fixed order.
                    // Only the last one gets bottom padding, so the end of the scrolled content
                    // keeps a gap from the screen edge.
                    HtmlText(R.string.vibration_exposure_green_body)
                    HtmlText(R.string.vibration_exposure_yellow_body)
                    HtmlText(R.string.vibration_exposure_red_body)
                    HtmlText(R.string.vibration_exposure_directive_info_body, modifier = Modifier.padding(bottom = 24.dp))
                }
            }
        }
    )
}

@Composable
fun HtmlText(id: Int, modifier: Modifier = Modifier) {
    // AndroidView calls factory only when the view is first created, and there is no update block.
    // If a recomposition passes a different id, the existing TextView keeps showing the old text.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            TextView(context).apply {
                // setText with a resource id loads the text through Resources.getText, which keeps
                // styling spans and links from the string resource. stringResource would return a
                // plain String without them.
                setText(id)
                // TextView.setTextSize(float) interprets the value as sp, so this follows the
                // user's font scale.
                textSize = 16f
                letterSpacing = 0.03f
                // setLineHeight exists only from API 28, so older devices keep the TextView's
                // default line spacing. The value is in pixels, not dp, so the visible spacing
                // changes with screen density.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lineHeight = 64
                }
                typeface = context.resources.getFont(R.font.lato_regular)
                setTextColor(Color.Black.toArgb())
                // TextView takes packed ARGB ints, so the Compose theme colors are converted with
                // toArgb.
                setLinkTextColor(Color.Secondary.toArgb())
                // Makes links in the text clickable
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    )
}

@ExperimentalMaterialApi
@Preview(showSystemUi = true, device = Devices.PIXEL_3A_XL)
@Composable
fun PreviewVibrationExposureInfoScreen() {
    val navController = rememberNavController()
    MyTalnoraTheme {
        // MyTools is constructed here instead of obtained through viewModel(), so every dependency
        // is a Design implementation and the preview can render without the app's real services.
        VibrationExposureInfoScreen(
            navController = navController,
            tools = MyTools(
                deviceConnection = DesignDeviceConnectionManager(),
                myToolsDao = DesignMyToolsDao(),
                productManager = DesignProductManager(LocalContext.current),
                accumulatedVibrationDoseDao = DesignAccumulatedVibrationDoseDao(),
                configManager = DesignConfigManager(),
                permissionsManager = DesignPermissionsManager(),
                vibrationExposureManager = DesignServiceLocator(LocalContext.current).provideVibrationExposureManager(),
                deviceControl = DesignDeviceControlManager()
            ),
        )
    }
}
