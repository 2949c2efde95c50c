/*
 * Builds the home screen as a Scaffold that reads LiveData from three view models (nearby devices,
 * stored tools and messages) through observeAsState. From those values it picks one body: a
 * spinner while tools load, an offline empty state on a tools error, an empty-list state with an
 * optional first-tool banner, or the full tool content. Whether the select-device dialog is open
 * is held in a local mutableStateOf. That state is passed to the add-tool button's handler and to
 * the dialog callbacks, and it is set directly when a tryAgain flag is found. Two previews run the
 * same screen on design-time managers.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.FabPosition
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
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
import com.talnora.mymirka.models.Error
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.design.DesignAccumulatedVibrationDoseDao
import com.talnora.mymirka.services.design.DesignConfigManager
import com.talnora.mymirka.services.design.DesignDeviceConnectionManager
import com.talnora.mymirka.services.design.DesignDeviceControlManager
import com.talnora.mymirka.services.design.DesignDeviceDiscoverManager
import com.talnora.mymirka.services.design.DesignMyToolsDao
import com.talnora.mymirka.services.design.DesignPermissionsManager
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.services.design.DesignServiceLocator
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.screens.selectdevice.SelectDeviceDialog
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.buttonLarge
import com.talnora.mymirka.ui.views.Banner
import com.talnora.mymirka.ui.views.Center
import com.talnora.mymirka.ui.views.ScreenContent
import com.talnora.mymirka.ui.views.ToastMessage
import com.talnora.mymirka.ui.widgets.EmptyState
import com.talnora.mymirka.viewmodels.Messages
import com.talnora.mymirka.viewmodels.MyTools
import com.talnora.mymirka.viewmodels.NearByDevices
import java.time.LocalDateTime
import java.util.Locale

/**
 * Top-level vals keep one lambda instance per slot, so the same composable object is passed to the
 * Scaffold on every recomposition. The logo fills the title slot, is centred in it, and is then
 * shifted by 88dp of start padding.
 */
internal val logoTitle: @Composable () -> Unit = {
	Image(
		painterResource(R.drawable.ic_talnora_logo),
		null,
		Modifier.fillMaxSize().wrapContentSize(Alignment.Center).padding(start = 88 .dp),
	)
}
/**
 * Every snackbar shown through this screen's host is drawn as a ToastMessage instead of the
 * default Material snackbar.
 */
internal val toastSnackbar: @Composable (SnackbarData) -> Unit = {
	ToastMessage(it)
}
/**
 * Label for the extended add-tool button, using the theme's buttonLarge text style.
 */
internal val addToolText: @Composable () -> Unit = {
	Text(stringResource(R.string.add_tool_button), style = MaterialTheme.typography.buttonLarge)
}
/**
 * Spinner shown centred in the body while the tools view model reports loading, in the theme's
 * secondary colour.
 */
internal val loadingIndicator: @Composable () -> Unit = {
	CircularProgressIndicator(color = MaterialTheme.colors.secondary)
}
internal val offlineIcon: @Composable () -> Unit = {
	Icon(Icons.Outlined.CloudOff, "", Modifier.size(60 .dp))
}
internal val chatIcon: @Composable () -> Unit = {
	Icon(
		Icons.Default.Chat,
		null,
		Modifier.size(40 .dp),
		tint = MaterialTheme.colors.secondaryVariant,
	)
}

/**
 * The view models default to viewModel(), so they are the instances scoped to the current owner;
 * the previews pass their own. Each observed value is null until its LiveData first holds one,
 * except totalVibrationExposure, which starts at 0F.
 */
@ExperimentalMaterialApi
@Composable
fun HomeScreen(
    navController: NavController,
    devices: NearByDevices = viewModel(),
    tools: MyTools = viewModel(),
    messages: Messages = viewModel(),
    state: ScaffoldState = rememberScaffoldState()
) {
    // to get scanned devices storage data
    val devicesItems by devices.items.observeAsState()
    val devicesLoading by devices.loading.observeAsState()
    val devicesError by devices.error.observeAsState()
    val devicesFirstTool by devices.firstTool.observeAsState()
    // to get stored tools database data
    val toolItems by tools.items.observeAsState()
    val toolsLoading by tools.loading.observeAsState()
    val toolsError by tools.error.observeAsState()
    val productData by tools.productData.observeAsState()
    val selectedTool by tools.selected.observeAsState()
    val connectedDevice by tools.connected.observeAsState()
    val totalVibrationExposure by tools.totalVibrationExposure.observeAsState(0F)
    // to get messages
    val messageConsent by messages.consent.observeAsState()
    val messageError by messages.error.observeAsState()
    val messagesLoading by messages.loading.observeAsState()
    // internal states for each screen for transient ui
    val openSelectDeviceDialog = remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Disposing clears the messages error, so the next time this screen is composed it does not
    // show an error from the previous session.
    DisposableEffect(true) { ClearErrorOnDispose(messages) }

    // Runs on every recomposition. Any tools error other than Error.DataMissing is cleared at
    // once, so only DataMissing reaches the offline empty state and the button check below. For
    // example, a DataMissing error stays and shows the try-again screen.
    if (null != toolsError && Error.DataMissing != toolsError) {
        tools.clearError()
    }

    // While a messages error is held, an indefinite snackbar with an uppercased OK action is
    // shown. The effect is keyed on the host state, so a new error arriving while one is showing
    // does not restart it. When messageError turns null, this block leaves composition and the
    // effect is cancelled.
    messageError?.let {
        LaunchedEffect(state.snackbarHostState) {
            // Converters.errorToString may return null, in which case the snackbar text falls back
            // to an empty string.
            val result = state.snackbarHostState.showSnackbar(
                message = Converters.errorToString(context = context, error = messageError) ?: "",
                actionLabel = context.getString(R.string.ok_button).uppercase(Locale.getDefault()),
                duration = SnackbarDuration.Indefinite
            )
            // Both possible results clear the error, so tapping OK or any other dismissal ends the
            // messageError state and removes this effect.
            when (result) {
                SnackbarResult.ActionPerformed, SnackbarResult.Dismissed -> {
                    messages.clearError()
                }
            }
        }
    }

    // A Boolean named tryAgain read from the current back stack entry's saved state. It is null
    // when there is no entry or handle, or the key was never set, and the effect below acts only
    // on an explicit true.
    val tryAgain = navController.currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("tryAgain")?.observeAsState()
    // run the code only once, when the screen is first composed
    LaunchedEffect(true) {
        // These are the values observed at first composition. A previously selected tool is
        // unselected and the remembered first nearby tool is cleared, so the screen starts with
        // neither set.
        if (null != selectedTool) {
            // clear the selected tool
            tools.unselect()
        }
        if (null != devicesFirstTool) {
            // clear the first tool scanned nearby
            devices.clearFirstTool()
        }

        if(true == tryAgain?.value) {
            // if user clicked to try again then, scan for devices again to connect to one
            devices.scan()
            openSelectDeviceDialog.value = true
            // Resetting the flag to false keeps the scan and dialog from repeating the next time
            // this entry's screen is composed.
            navController.currentBackStackEntry?.savedStateHandle?.set("tryAgain", false)
        }
    }

    // The top bar wraps loading and error in rememberUpdatedState, so HomeTopBarActions gets State
    // objects refreshed on each recomposition rather than captured values.
    Scaffold(
        scaffoldState = state,
        topBar = { TopAppBar(title = logoTitle, actions = { HomeTopBarActions(rememberUpdatedState(true == toolsLoading), rememberUpdatedState(toolsError), navController)(this) }) },
        snackbarHost = { SnackbarHost(hostState = state.snackbarHostState, snackbar = toastSnackbar) },
        floatingActionButton = {
            if (false == toolsLoading && null == toolsError) {
                // The button appears only when toolsLoading is exactly false and no tools error is
                // held. It therefore stays hidden both during loading and before loading has been
                // reported at all (null).
                ExtendedFloatingActionButton(text = addToolText, onClick = ScanAndOpenDialog(devices, openSelectDeviceDialog))
            }
        },
        floatingActionButtonPosition = FabPosition.End,
        content = { padding ->
            if (openSelectDeviceDialog.value) {
                // Requires devicesItems and devicesLoading to be non-null whenever the dialog is
                // open, since both are unwrapped with !!. The dialog is drawn in the content slot
                // ahead of the body.
                SelectDeviceDialog(
                    devices = devicesItems!!,
                    loading = devicesLoading!!,
                    error = Converters.errorToString(LocalContext.current, devicesError),
                    onRefresh = ScanDevices(devices),
                    onSelect = AddAndOpenDevice(openSelectDeviceDialog, tools, navController),
                    onDismissRequest = CloseSelectDeviceDialog(openSelectDeviceDialog),
                    onTroubleshoot = NavigateToTroubleshoot(navController)
                )
            }
            when {
                // Order matters: loading wins over an error and an error wins over the list, so a
                // reload that sets loading hides both the offline state and any list.
                true == toolsLoading -> Center(loadingIndicator)
                // Only a DataMissing error gets here, since other errors are cleared above. The
                // try-again button's handler is built from the tools view model by RefreshMyTools.
                null != toolsError -> EmptyState(
                    title = stringResource(R.string.error_failed_data_missing),
                    message = stringResource(R.string.check_connected_internet_body),
                    button = stringResource(R.string.try_again_button),
                    onClick = RefreshMyTools(tools),
                    content = offlineIcon
                )
                // A non-null empty list shows the empty state. A null list with no loading and no
                // error falls through to the else branch and is passed to HomeScreenContent as
                // null.
                null != toolItems && toolItems!!.isEmpty() -> {
                    // first need to tell user to add a device if devices was found
                    if(null != devicesFirstTool) {
                        // Shown above the empty state only while a first nearby tool is
                        // remembered. Its name is trimmed before being placed in the text, and
                        // rememberUpdatedState lets the add action and the illustration read the
                        // latest tool and product data.
                        Banner(
                            text = stringResource(R.string.add_first_tool_body, devicesFirstTool!!.name.trim()),
                            action1Text = stringResource(R.string.later_button),
                            action2Text = stringResource(R.string.add_button),
                            onAction1 = ClearFirstTool(devices),
                            onAction2 = AddFirstToolAndOpen(tools, navController, devices, rememberUpdatedState(devicesFirstTool)),
                            illustration = { FirstToolImage(rememberUpdatedState(devicesFirstTool), rememberUpdatedState(productData))() }
                        )
                    }
                    EmptyState(
                        title = stringResource(R.string.my_tools_empty_title),
                        message = stringResource(R.string.my_tools_empty_body)
                    )
                }
                else -> {
                    // HomeScreenContent receives both the tool list and the MyTools view model
                    // itself, along with message consent, subscribe loading, the connected device
                    // and the exposure total.
                    ScreenContent(
                        content = { HomeScreenContent(
                            messagesConsent = messageConsent,
                            subscribing = messagesLoading,
                            messages = messages,
                            totalVibrationExposure = totalVibrationExposure,
                            navController = navController,
                            tools = toolItems,
                            productData = productData,
                            connected = connectedDevice,
                            myTools = tools
                        ) }
                    )
                }
            }
        }
    )
}

/**
 * Preview with three stored devices: one connected with model, serial, firmware and update time;
 * one with only a serial number; and one with only an address and name. All managers come from the
 * design package or DesignServiceLocator.
 */
@ExperimentalMaterialApi
@Preview
@Composable
fun HomePreview() {
    val controller = rememberNavController()
    val dao = DesignMyToolsDao(
        listOf(
            Device(address = "22:33:44:55", name = "Device A", state = State.CONNECTED, rawModel = "DEROS", serialNumber = "2038471603704", firmwareVersion = "1.2.3", updated = LocalDateTime.now()),
            Device(address = "44:55:66:77", name = "Device B", serialNumber = "2982371982345"),
            Device(address = "11:22:33:44", name = "Unknown")
        )
    )
    val vibrationExposureDao = DesignAccumulatedVibrationDoseDao()
    val context = LocalContext.current
    val services = DesignServiceLocator(context)
    MyTalnoraTheme {
        HomeScreen(
            navController = controller,
            devices = NearByDevices(
                permissionsManager = DesignPermissionsManager(),
                deviceDiscoverManager = DesignDeviceDiscoverManager()
            ),
            tools = MyTools(
                deviceConnection = DesignDeviceConnectionManager(),
                myToolsDao = dao,
                productManager = DesignProductManager(LocalContext.current),
                accumulatedVibrationDoseDao = vibrationExposureDao,
                configManager = DesignConfigManager(),
                permissionsManager = DesignPermissionsManager(),
                vibrationExposureManager = services.provideVibrationExposureManager(),
                deviceControl = DesignDeviceControlManager()
            ),
            messages = Messages(
                messagingManager = services.provideMessagingManager(),
                launcher = services.provideLauncher(),
                userPreferences = services.provideUserPreferences()
            )
        )
    }
}

/**
 * Same wiring as HomePreview, except that DesignMyToolsDao and DesignAccumulatedVibrationDoseDao
 * are created with no arguments.
 */
@ExperimentalMaterialApi
@Preview
@Composable
fun HomeEmptyPreview() {
    val controller = rememberNavController()
    val context = LocalContext.current
    val services = DesignServiceLocator(context)
    MyTalnoraTheme {
        HomeScreen(
            navController = controller,
            devices = NearByDevices(
                permissionsManager = DesignPermissionsManager(),
                deviceDiscoverManager = DesignDeviceDiscoverManager()
            ),
            tools = MyTools(
                deviceConnection = DesignDeviceConnectionManager(),
                myToolsDao = DesignMyToolsDao(),
                productManager = DesignProductManager(LocalContext.current),
                accumulatedVibrationDoseDao = DesignAccumulatedVibrationDoseDao(),
                configManager = DesignConfigManager(),
                permissionsManager = DesignPermissionsManager(),
                vibrationExposureManager = services.provideVibrationExposureManager(),
                deviceControl = DesignDeviceControlManager()
            ),
            messages = Messages(
                messagingManager = services.provideMessagingManager(),
                launcher = services.provideLauncher(),
                userPreferences = services.provideUserPreferences()
            )
        )
    }
}
