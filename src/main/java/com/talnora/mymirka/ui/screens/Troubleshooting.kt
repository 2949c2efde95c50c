/*
 * Shows a troubleshooting screen for whichever device MyTools currently has selected. It has a
 * back arrow, a centred retry button and a scrolling column of restart help, and the picture and
 * instructions in that column switch on whether the device reports itself as battery operated. The
 * selected device is read from myTools.selected when the screen composes. The retry button hands
 * that device back to MyTools to connect and then leaves the screen. A preview assembles MyTools
 * from design-time service classes with two sample devices and selects one before composing the
 * screen.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.design.DesignAccumulatedVibrationDoseDao
import com.talnora.mymirka.services.design.DesignConfigManager
import com.talnora.mymirka.services.design.DesignDeviceConnectionManager
import com.talnora.mymirka.services.design.DesignDeviceControlManager
import com.talnora.mymirka.services.design.DesignMyToolsDao
import com.talnora.mymirka.services.design.DesignPermissionsManager
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.services.design.DesignServiceLocator
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.bodyNormal
import com.talnora.mymirka.ui.theme.heading1
import com.talnora.mymirka.ui.theme.heading3
import com.talnora.mymirka.viewmodels.MyTools
import java.time.LocalDateTime

@ExperimentalMaterialApi
@Composable
fun TroubleshootingScreen(
    navController: NavController,
    myTools: MyTools
) {
    // The device may be null when nothing is selected. Both checks below treat null the same as a
    // corded device, so the power image and the corded instructions are shown.
    val selectedDevice = myTools.selected.value
    // The retry click starts a connect only when a device is selected, but navigateUp runs in
    // every case. The user is therefore taken back even when there was nothing to reconnect.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {

                },
                navigationIcon = {
                    IconButton(
                        onClick = { navController.navigateUp() }
                    ) {
                        Icon(Icons.Filled.ArrowBack, "")
                    }
                }
            )
        },
        floatingActionButton = {
            Button(
                modifier = Modifier.size(198.dp, 48.dp),
                elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                colors = MyTalnoraThemeDefaults.buttonColors(),
                onClick = {
                    selectedDevice?.let { myTools.connect(it) }
                    navController.navigateUp()
                          },
            ) {
                Text("RETRY CONNECTION")
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        content = {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // The comparison uses != true, so both a null device and a false result land in
                // the power-image branch. Only a device that returns true gets the battery image.
                if (selectedDevice?.isBatteryOperated() != true) {
                    Image(
                        painter = painterResource(id = R.drawable.troubleshoot_power),
                        contentDescription = "",
                        modifier = Modifier
                            .height(200.dp)
                            .fillMaxWidth(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Image(
                        painter = painterResource(id = R.drawable.troubleshoot_battery),
                        contentDescription = "",
                        modifier = Modifier
                            .height(200.dp)
                            .fillMaxWidth(),
                        contentScale = ContentScale.Crop
                    )
                }
                // Both headings come from fixed string resources and do not change with the device
                // type. Only the image above and the instruction text below vary.
                Text(
                    text = stringResource(id = R.string.restart_info_body),
                    modifier = Modifier.padding(top = 24.dp),
                    style = MaterialTheme.typography.heading3
                )
                Text(
                    text = stringResource(id = R.string.restart_info_title),
                    modifier = Modifier.padding(top = 4.dp, bottom = 24.dp),
                    style = MaterialTheme.typography.heading1
                )
                // This mirrors the image choice above using == true. Null and false select the
                // corded instructions, keeping text and picture in step for every device state.
                if (selectedDevice?.isBatteryOperated() == true) {
                    Text(
                        text = stringResource(id = R.string.cordless_restart_instructions_body),
                        style = MaterialTheme.typography.bodyNormal
                    )
                } else {
                    Text(
                        text = stringResource(id = R.string.chord_restart_instructions_body),
                        style = MaterialTheme.typography.bodyNormal
                    )
                }
            }
        }
    )
}

@ExperimentalMaterialApi
@Preview(showBackground = true)
@Composable
fun TroubleshootingScreenBatteryPreview() {

    val navController = rememberNavController()
    // The Device constructor is called positionally here. The branch this preview exercises
    // depends entirely on what isBatteryOperated returns for this first device, because it is the
    // one selected below.
    val batteryDevice = Device(
        "Device B",
        "22:33:44:55",
        State.CONNECTED,
        "2038471603704",
        "BCXXX",
        "2.13 XXXX",
        "DEROS",
        LocalDateTime.now()
    )

    // This device is only added to the list given to DesignMyToolsDao. It is never selected, so it
    // does not affect what the screen draws.
    val cordedDevice = Device(
        "Device B",
        "11:22:33:44",
        State.CONNECTED,
        "2038471603704",
        "HVXXX",
        "2.13 XXXX",
        "AROP",
        LocalDateTime.now()
    )

    val devices = listOf(batteryDevice, cordedDevice)

    // MyTools takes eight collaborators, and this preview supplies a design-time class for each.
    // Two of them read LocalContext.current, so this construction has to happen inside a
    // composable.
    val myTools = MyTools(DesignDeviceConnectionManager(), DesignMyToolsDao(devices), DesignProductManager(LocalContext.current), DesignAccumulatedVibrationDoseDao(), DesignConfigManager(), DesignPermissionsManager(), DesignServiceLocator(LocalContext.current).provideVibrationExposureManager(), DesignDeviceControlManager())
    // Selecting before composing the screen ensures that myTools.selected already holds devices[0]
    // when TroubleshootingScreen reads it. Otherwise the preview would render the null-device
    // layout.
    myTools.select(devices[0])
    MyTalnoraTheme {
        // The theme wrapper supplies the MaterialTheme typography and the button colours that the
        // screen reads.
        TroubleshootingScreen(navController, myTools)
    }
}
