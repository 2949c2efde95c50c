/*
 * Builds the product feedback screen in Compose: a scaffold with a back-arrow top bar and a
 * snackbar host around content that first lets the user identify the product and then shows the
 * feedback form. State lives in the Feedback and MyTools view models, and the composables here
 * observe their LiveData and send each edit back through Feedback's on…Changed methods. A product
 * is identified by picking a recognized tool, typing or scanning an EAN code, or declaring the
 * product unknown. A message string placed in result is shown as an indefinite snackbar. Three
 * previews render the screen with design-time services: nothing chosen, a tool chosen, and an EAN
 * code entered.
 */
package com.talnora.mymirka.ui.screens.feedback.product

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.services.design.DesignServiceLocator
import com.talnora.mymirka.ui.screens.feedback.views.AttachImageFormItem
import com.talnora.mymirka.ui.screens.feedback.views.TextInputFormItem
import com.talnora.mymirka.ui.theme.bodyNormal
import com.talnora.mymirka.ui.theme.bodySmall
import com.talnora.mymirka.ui.theme.labelSecondaryEmphasis
import com.talnora.mymirka.ui.theme.labelTertiary
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.views.ConfirmationDialog
import com.talnora.mymirka.ui.views.ScreenContent
import com.talnora.mymirka.ui.views.TextButton
import com.talnora.mymirka.viewmodels.Feedback
import com.talnora.mymirka.viewmodels.MyTools
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Hosts the product feedback flow. The default arguments take view models from the current
 * ViewModelStoreOwner, while the previews pass their own instances so the same screen renders with
 * design data.
 */
@Composable
fun ProductFeedbackScreen(
    navController: NavController,
    myTools: MyTools = viewModel(),
    feedback: Feedback = viewModel(),
    scaffoldState: ScaffoldState = rememberScaffoldState()
) {

    // Each LiveData becomes a Compose State here, and the State objects themselves are passed to
    // the content, so the content recomposes when any of them changes.
    val toolState = feedback.tool.observeAsState()
    val productState = feedback.product.observeAsState()
    val eanCodeState = feedback.eanCode.observeAsState()
    val isEanCodeValidState = feedback.isEanCodeValid.observeAsState()
    val isValidState = feedback.isValid.observeAsState()
    val sendingState = feedback.loading.observeAsState()

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Holds a message waiting to be shown as a snackbar; null means nothing is pending. It is
    // passed to the content as mutable state and is cleared below once the snackbar ends.
    val result = remember {
        mutableStateOf<String?>(null)
    }

    // Both calls run on every recomposition, not only once. The topic is read through
    // stringResource, so it follows the current locale.
    feedback.setType(Feedback.Type.Product)
    feedback.onTopicChanged(stringResource(R.string.product_feedback_title))

    if (result.value != null) {
        // The key never changes, so the effect starts whenever this block enters composition with
        // a message, and it is cancelled if the block leaves. showSnackbar suspends until the OK
        // action is pressed or the snackbar is dismissed, and Indefinite means it never times out
        // on its own.
        LaunchedEffect(scaffoldState.snackbarHostState) {
            scaffoldState.snackbarHostState.showSnackbar(
                result.value!!,
                context.getString(R.string.ok_button).uppercase(Locale.getDefault()),
                duration = SnackbarDuration.Indefinite
            )
            // Clearing the message removes this block from composition. A later non-null message
            // brings the block back and starts a fresh effect, so each message is shown once.
            result.value = null
        }
    }

    Scaffold(
        content = {
            ScreenContent {
                // The selection step stays up only while nothing identifies the product: no tool
                // and no EAN code that passed validation (or the unknown product); then the form
                // and its send button.
                ProductFeedbackContent(
                    myTools, feedback, toolState, isEanCodeValidState, context, result, productState,
                    eanCodeState, isValidState, sendingState, coroutineScope, navController
                )()
            }
        },
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        stringResource(R.string.create_feedback_title)
                    )
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        snackbarHost = {
            SnackbarHost(scaffoldState.snackbarHostState) { data ->
                Snackbar(
                    snackbarData = data
                )
            }
        }
    )
}

/**
 * Lets the user name the product by picking a recognized tool, entering or scanning an EAN code,
 * or declaring the product unknown. Each choice is written to Feedback, and onScanError is the
 * caller's hook for a scanned code that fails validation.
 */
@Composable
internal fun SelectProduct(
    myTools: MyTools = viewModel(),
    feedback: Feedback = viewModel(),
    onScanError: () -> Unit
) {

    // items and productData come from MyTools and may be null before their LiveData emits. The
    // code below treats a null productData as an empty list.
    val items by myTools.items.observeAsState()
    val productData by myTools.productData.observeAsState()
    val eanCode by feedback.eanCode.observeAsState()

    // Controls the dialog that sends the user to app settings. It is passed to
    // ScanPermissionAction and is reset here when the dialog is dismissed.
    val openSettingsDialog = remember {
        mutableStateOf(false)
    }

    // Registers the barcode scanner contract for this composition, and the result arrives in this
    // callback after the scanner activity closes.
    val launcher = rememberLauncherForActivityResult(ScanContract()) {
        // contents is null when the user backs out of the scanner, and then nothing changes. A
        // scanned code is stored only if isEanCodeValid accepts it. Otherwise the caller is told
        // through onScanError, and the EAN field keeps its current value.
        it.contents?.let { ean ->
            if (feedback.isEanCodeValid(ean)) {
                feedback.onEanCodeChanged(ean)
            } else {
                onScanError()
            }
        }
    }

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    if (openSettingsDialog.value) {
        ConfirmationDialog(
            stringResource(R.string.camera_permission_denied_body),
            stringResource(R.string.allow_camera_permission_body),
            stringResource(R.string.settings_title),
            onDismiss = {
                if (it) {
                    // When it is true the user has confirmed. An application-details intent whose
                    // data is package:<this app's package name> opens this app's page in system
                    // settings. Either answer closes the dialog.
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", context.packageName, null)
                    intent.data = uri
                    context.startActivity(intent)
                }
                openSettingsDialog.value = false
            }
        )
    }

    Text(
        stringResource(R.string.my_tools_title),
        modifier = Modifier.padding(vertical = 16.dp),
        style = MaterialTheme.typography.labelSecondaryEmphasis
    )

    // Only an existing list without any recognized tool counts as empty
    if (items?.any { it.isRecognized() } != false) {
        // Example: items = null shows the dropdown with an empty list, while [one unrecognized
        // tool] makes any() false, so the empty-tools text shows instead. [unrecognized,
        // recognized] shows the dropdown with only the recognized tool. On select, the product
        // whose code equals the tool's productCode is looked up, which may give null, and is set
        // before the tool itself.
        SelectToolDropdown(
            tools = items?.filter { it.isRecognized() } ?: emptyList(),
            productData = productData ?: emptyList(),
            onSelect = {
                val data = productData?.firstOrNull { p ->
                    p.code == it.productCode
                }
                feedback.onProductChanged(data)
                feedback.onToolChanged(it)
            },
            modifier = Modifier
                .fillMaxWidth()
        )
    } else {
        Text(
            stringResource(R.string.my_tools_empty_title),
            style = MaterialTheme.typography.bodyNormal
        )
    }

    // The EAN field shows the stored code or an empty string. Its camera action runs the
    // permission-then-scan step in a coroutine from this composable's scope.
    TextInputFormItem(
        modifier = Modifier.padding(
            top = 32.dp
        ),
        label = stringResource(R.string.other_product_title),
        text = eanCode ?: "",
        hint = stringResource(R.string.enter_ean_code_title),
        singleLine = true,
        keyboardType = KeyboardType.Number,
        actionIconName = Icons.Default.CameraAlt,
        onAction = {
            coroutineScope.launch {
                // The camera permission first, then the scanner for an EAN-13 code.
                ScanPermissionAction(feedback, launcher, context, openSettingsDialog)()
            }
        }
    ) {
        // Unlike the scanner path, typed text reaches onEanCodeChanged without an isEanCodeValid
        // check, so partial codes are stored while the user types.
        feedback.onEanCodeChanged(it)
    }

    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painterResource(id = R.drawable.barcode_example),
            contentDescription = null,
            modifier = Modifier
                .height(100.dp)
                .width(200.dp),
            contentScale = ContentScale.Fit
        )
        Text(
            stringResource(R.string.example_ean_code_body),
            style = MaterialTheme.typography.labelTertiary
        )
        // Marks the product as unknown in Feedback, which the screen accepts in place of a tool or
        // a valid EAN code.
        TextButton(
            onClick = {
                feedback.setUnknownProduct()
            },
            text = stringResource(R.string.dont_have_ean_button)
        )
    }
}

/**
 * Renders the feedback fields, each bound two-way to Feedback: the value comes from its LiveData,
 * and every edit goes straight back through the matching on…Changed method.
 */
@Composable
internal fun Form(
    feedback: Feedback = viewModel(),
) {
    // email and countries must already hold values when Form composes, because both are read with
    // !! below. message, image and country may be null.
    val message by feedback.message.observeAsState()
    val image by feedback.image.observeAsState()
    val email by feedback.email.observeAsState()
    val countries by feedback.countries.observeAsState()
    val country by feedback.country.observeAsState()

    TextInputFormItem(
        label = stringResource(R.string.feedback_message_title),
        text = message,
        onTextChanged = {
            feedback.onMessageChanged(it)
        }
    )
    AttachImageFormItem(
        bitmap = image,
        onImageChanged = {
            feedback.onImageChanged(it)
        }
    )
    TextInputFormItem(
        label = stringResource(R.string.feedback_email_title),
        text = email!!,
        singleLine = true,
        keyboardType = KeyboardType.Email,
        onTextChanged = {
            feedback.onEmailChanged(it)
        }
    )

    Text(
        stringResource(R.string.feedback_email_copy_notice_body),
        modifier = Modifier.padding(
            top = 8.dp,
            bottom = 16.dp
        ),
        style = MaterialTheme.typography.bodySmall
    )

    Text(
        stringResource(R.string.feedback_country_title),
        modifier = Modifier.padding(vertical = 16.dp),
        style = MaterialTheme.typography.labelSecondaryEmphasis
    )

    // The current country, possibly null, and the full list go to the dropdown, and a pick is sent
    // back through onCountryChanged.
    SelectCountryDropdown(
        Modifier,
        country,
        countries!!
    ) {
        feedback.onCountryChanged(it)
    }

    // Shows the versions as "app / os". They are read from plain Feedback properties rather than
    // LiveData, so this text is not observed for changes.
    Text(
        "${feedback.appVersion} / ${feedback.osVersion}",
        modifier = Modifier.padding(vertical = 16.dp),
        style = MaterialTheme.typography.bodySmall
    )
}

/**
 * Preview with nothing chosen: a fresh MyTools and Feedback built from DesignServiceLocator, so
 * the screen opens on the product selection step.
 */
@Preview
@Composable
fun ProductFeedbackSelectToolPreview() {

    val navController = rememberNavController()
    val context = LocalContext.current
    val provider = DesignServiceLocator(context)

    MyTalnoraTheme {
        ProductFeedbackScreen(
            navController,
            MyTools(
                provider.provideDeviceConnection(),
                provider.provideMyToolsDao(),
                provider.provideProductManager(),
                provider.provideAccumulatedVibrationDoseDao(),
                provider.provideConfigManager(),
                provider.providePermissionsManager(),
                provider.provideVibrationExposureManager(),
                provider.provideDeviceControlManager(),
            ),
            Feedback(
                provider.provideContentResolver(),
                provider.provideFeedbackService(),
                provider.providePermissionsManager()
            )
        )
    }
}

@Preview
@Composable
fun ProductFeedbackToolSelectedPreview() {

    val navController = rememberNavController()
    val context = LocalContext.current
    val provider = DesignServiceLocator(context)

    val feedback = Feedback(
        provider.provideContentResolver(),
        provider.provideFeedbackService(),
        provider.providePermissionsManager()
    )

    // A connected design-time device whose productCode is used below to find its product.
    val device = Device(
        name = "Device A",
        address = "Address A",
        state = com.talnora.mymirka.models.State.CONNECTED,
        serialNumber = "2038471603704"
    )

    // Set before composition so the preview opens with the tool already chosen. The product is
    // matched on the device's productCode, as in SelectProduct, and is null if nothing matches.
    feedback.onToolChanged(device)
    feedback.onProductChanged(DesignProductManager(LocalContext.current).all().firstOrNull {
        it.code == device.productCode
    })

    MyTalnoraTheme {
        ProductFeedbackScreen(
            navController,
            MyTools(
                provider.provideDeviceConnection(),
                provider.provideMyToolsDao(),
                provider.provideProductManager(),
                provider.provideAccumulatedVibrationDoseDao(),
                provider.provideConfigManager(),
                provider.providePermissionsManager(),
                provider.provideVibrationExposureManager(),
                provider.provideDeviceControlManager(),
            ),
            feedback
        )
    }
}

/**
 * Preview with an EAN code already entered and no tool chosen.
 */
@Preview
@Composable
fun ProductFeedbackEanCodeEnteredPreview() {

    val navController = rememberNavController()
    val context = LocalContext.current
    val provider = DesignServiceLocator(context)

    val feedback = Feedback(
        provider.provideContentResolver(),
        provider.provideFeedbackService(),
        provider.providePermissionsManager()
    )
    // The code is set directly before the screen composes, so it skips the scanner's
    // isEanCodeValid check.
    feedback.onEanCodeChanged("6416868939293")

    MyTalnoraTheme {
        ProductFeedbackScreen(
            navController,
            MyTools(
                provider.provideDeviceConnection(),
                provider.provideMyToolsDao(),
                provider.provideProductManager(),
                provider.provideAccumulatedVibrationDoseDao(),
                provider.provideConfigManager(),
                provider.providePermissionsManager(),
                provider.provideVibrationExposureManager(),
                provider.provideDeviceControlManager(),
            ),
            feedback
        )
    }
}
