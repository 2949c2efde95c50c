/*
 * Shows the home screen: a top bar with a settings button, a floating button that starts adding a
 * tool, and either an empty-state message or the user's tool list with a vibration exposure
 * indicator. Nearby-device data comes from NearByDevices and the user's tools from MyTools. Their
 * LiveData values are observed as Compose state, so each new value recomposes the screen. Choosing
 * a device in the select dialog or in the tool list selects it on MyTools and then navigates to
 * the "tool" route. The two previews build both view models from Design* services instead of using
 * viewModel().
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.FabPosition
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.ProductManager
import com.talnora.mymirka.services.design.DesignAccumulatedVibrationDoseDao
import com.talnora.mymirka.services.design.DesignConfigManager
import com.talnora.mymirka.services.design.DesignDeviceConnectionManager
import com.talnora.mymirka.services.design.DesignDeviceDiscoverManager
import com.talnora.mymirka.services.design.DesignMyToolsDao
import com.talnora.mymirka.services.design.DesignPermissionsManager
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.widgets.EmptyState
import com.talnora.mymirka.ui.widgets.InfoDialog
import com.talnora.mymirka.ui.widgets.SelectDeviceDialog
import com.talnora.mymirka.ui.widgets.ToolList
import com.talnora.mymirka.ui.widgets.VibrationExposureIndicator
import com.talnora.mymirka.viewmodels.MyTools
import com.talnora.mymirka.viewmodels.NearByDevices
import java.time.LocalDateTime

/**
 * Both view models default to viewModel(), so the screen shares their instances with others in the
 * same store, while previews can pass their own instances.
 */
@ExperimentalMaterialApi
@Composable
fun HomeScreen(
    navController: NavController,
    devices: NearByDevices = viewModel(),
    tools: MyTools = viewModel()
) {

    val items by devices.items.observeAsState()
    val toolItems by tools.items.observeAsState()
    val selected by tools.selected.observeAsState()
    val loading by devices.loading.observeAsState()
    val error by devices.error.observeAsState()
    // The 0f initial value keeps the indicator at zero exposure until the LiveData emits its first
    // value.
    val totalVibrationExposure by tools.totalVibrationExposure.observeAsState(0f)

    // The remember flags persist across recompositions but reset to false whenever the screen
    // leaves the composition and comes back.
    var openSelectDeviceDialog by remember { mutableStateOf(false) }
    var openNoInternetDialog by remember { mutableStateOf(false) }

    // Clear any previously selected tool when the home screen is shown
    LaunchedEffect(true) {
        if (selected != null) {
            tools.unselect()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = {
                    IconButton(onClick = { navController.navigate("settings") }, content = {
                        Icon(
                            painterResource(R.drawable.ic_baseline_settings_24),
                            stringResource(R.string.settings)
                        )
                    })
                },
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text(stringResource(R.string.add_tool_button_label)) },
                onClick = {
                    if (tools.hasSecrets) {
                        // The scan starts just as the dialog opens, and the dialog's rescan button
                        // calls the same scan() again.
                        devices.scan()
                        openSelectDeviceDialog = true
                    } else {
                        // When tools.hasSecrets is false, no scan is started and only the info
                        // dialog opens.
                        openNoInternetDialog = true
                    }
                })
        },
        floatingActionButtonPosition = FabPosition.End
    ) {
        // Both dialogs are drawn before the body branch, so they can appear whether the tool list
        // is empty or not.
        if (openNoInternetDialog) {
            InfoDialog(
                message = stringResource(R.string.error_add_tool_no_internet_connection),
                onClose = { openNoInternetDialog = false }
            )
        }
        // On device choice, the dialog closes, then the device is added, connected and selected on
        // MyTools before navigating to "tool". The error is turned into a message with the current
        // context on each recomposition.
        if (openSelectDeviceDialog) {
            SelectDeviceDialog(
                devices = items!!,
                isLoading = loading!!,
                message = Converters.errorToString(LocalContext.current, error),
                onRescanClick = { devices.scan() },
                onDeviceSelected = {
                    openSelectDeviceDialog = false
                    tools.add(it)
                    tools.connect(it)
                    tools.select(it)
                    navController.navigate("tool")

                },
                onClose = { openSelectDeviceDialog = false }
            )
        }
        // A null value, meaning nothing has been emitted yet, is handled the same as an empty
        // list, so EmptyState shows in both cases.
        if (toolItems == null || toolItems!!.isEmpty()) {
            EmptyState(
                title = stringResource(R.string.my_tools_empty_title),
                message = stringResource(R.string.my_tools_empty_body)
            )
        } else {
            Column() {
                VibrationExposureIndicator(
                    exposure = totalVibrationExposure,
                    onClick = { navController.navigate("vibrationExposureInfo") },
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp)
                )
                // Tapping a saved tool takes the same select-then-navigate path as the dialog, but
                // skips the add and connect steps.
                ToolList(
                    devices = toolItems ?: emptyList(),
                    productData = tools.productData,
                    onDeviceSelected = { device ->
                        tools.select(device)
                        navController.navigate("tool")
                    }
                )
            }
        }
    }
}

@ExperimentalMaterialApi
@Preview(showBackground = true)
@Composable
fun HomePreview() {
    // The three devices carry progressively fewer fields, so the list shows a full record, a
    // partial one, and one with only a name and address.
    val devices = listOf(
        Device(
            name = "Device A",
            address = "22:33:44:55",
            state = State.CONNECTED,
            serialNumber = "2038471603704",
            firmwareRevision = "1.2.3",
            manufacturer = "DEROS",
            lastDoseAccumulationDate = LocalDateTime.now()
        ),
        Device(
            name = "Device B",
            address = "44:55:66:77",
            serialNumber = "2982371982345"
        ),
        Device(name = "Unknown", address = "11:22:33:44"),
    )

    val navController = rememberNavController()
    MyTalnoraTheme {
        // The view models are passed positionally after the named navController, replacing the
        // viewModel() defaults with instances built on Design* services.
        HomeScreen(
            navController = navController,
            NearByDevices(
                permissionsManager = DesignPermissionsManager(),
                discoverManager = DesignDeviceDiscoverManager()
            ),
            MyTools(
                connectionManager = DesignDeviceConnectionManager(),
                dao = DesignMyToolsDao(devices),
                productManager = ProductManager(),
                vibrationDoseDao = DesignAccumulatedVibrationDoseDao(),
                configManager = DesignConfigManager(),
                permissionsManager = DesignPermissionsManager()
            )
        )
    }
}

@ExperimentalMaterialApi
@Preview(showBackground = true)
@Composable
fun HomeEmptyPreview() {
    // This matches HomePreview except that DesignMyToolsDao gets no device list.
    val navController = rememberNavController()
    MyTalnoraTheme {
        HomeScreen(
            navController = navController,
            NearByDevices(
                permissionsManager = DesignPermissionsManager(),
                discoverManager = DesignDeviceDiscoverManager()
            ),
            MyTools(
                connectionManager = DesignDeviceConnectionManager(),
                dao = DesignMyToolsDao(),
                productManager = ProductManager(),
                vibrationDoseDao = DesignAccumulatedVibrationDoseDao(),
                configManager = DesignConfigManager(),
                permissionsManager = DesignPermissionsManager()
            )
        )
    }
}
