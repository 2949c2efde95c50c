/*
 * Builds a scrollable information screen about vibration exposure, with a top bar whose back arrow
 * calls navigateUp on the passed NavController. Four string resources are each passed through
 * parseHtml before display, in a fixed top-to-bottom order: green, yellow and red bodies, then a
 * directive paragraph. Only the last paragraph reacts to taps, opening a fixed web address through
 * Launcher with the context captured at composition. A separate preview renders the screen inside
 * the app theme.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.talnora.mymirka.R
import com.talnora.mymirka.extensions.parseHtml
import com.talnora.mymirka.services.Launcher
import com.talnora.mymirka.ui.theme.MyTalnoraTheme

@Composable
fun VibrationExposureInfoScreen(navController: NavController) {
    // LocalContext can only be read in composable scope, so it is captured here for use inside the
    // non-composable click lambda further down.
    val context = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(R.string.vibration_exposure))
                },
                navigationIcon = {
                    IconButton(
                        onClick = { navController.navigateUp() },
                        content = {
                            Icon(
                                imageVector = Icons.Filled.ArrowBack,
                                contentDescription = "back",
                            )
                        },
                    )
                },
            )
        },
        content = {
            Column(modifier = Modifier
                .verticalScroll(
                    rememberScrollState()
                )
                .padding(top = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The green, yellow and red bodies use identical padding, so adding another level
                // only needs another Text with the same modifier.
                Text(
                    text = stringResource(R.string.vibration_exposure_green_body).parseHtml(),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )

                Text(
                    text = stringResource(R.string.vibration_exposure_yellow_body).parseHtml(),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                )

                Text(
                    text = stringResource(R.string.vibration_exposure_red_body).parseHtml(),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )

                // Tapping the directive info opens the directive text in the browser
                Text(
                    text = stringResource(R.string.vibration_exposure_directive_info_body).parseHtml(),
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clickable {
                            // A new Launcher is created on every tap from the captured context,
                            // and the address is a hard-coded literal, so pointing to another
                            // document means editing this string.
                            Launcher(context).openInBrowser("http://eur-lex.europa.eu/legal-content/EN/TXT/HTML/?uri=CELEX:32002L0044")
                        }
                )

            }

        })
}

@Composable
@Preview(showBackground = true)
fun PreviewVibrationExposureInfoScreen() {
    // This controller exists only to satisfy the screen's parameter, and the preview never
    // navigates with it.
    val navController = rememberNavController()
    // Wrapping in the app theme lets the preview render with the same colours and typography as
    // the running app.
    MyTalnoraTheme {
        VibrationExposureInfoScreen(navController)
    }
}
