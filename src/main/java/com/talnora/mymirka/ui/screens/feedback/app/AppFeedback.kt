/*
 * Renders the application feedback screen on top of the Feedback view model. The screen observes
 * validity and loading, and Form reads each field's LiveData and passes edits back through the
 * view model's change handlers. The send button runs feedback.send() in a coroutine and stores the
 * outcome in the local result state. A non-null result starts an effect that shows an indefinite
 * snackbar and then clears result. On success the screen also waits two seconds and then pops
 * itself off the back stack.
 */
package com.talnora.mymirka.ui.screens.feedback.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.talnora.mymirka.R
import com.talnora.mymirka.services.design.DesignServiceLocator
import com.talnora.mymirka.ui.screens.feedback.views.AttachImageFormItem
import com.talnora.mymirka.ui.screens.feedback.views.SendButton
import com.talnora.mymirka.ui.screens.feedback.views.TextInputFormItem
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.bodySmall
import com.talnora.mymirka.ui.theme.labelPrimary
import com.talnora.mymirka.ui.theme.labelSecondaryEmphasis
import com.talnora.mymirka.ui.views.CustomerSatisfaction
import com.talnora.mymirka.ui.views.ScreenContent
import com.talnora.mymirka.viewmodels.Feedback

import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AppFeedbackScreen(
    navController: NavController,
    feedback: Feedback = viewModel(),
    state: ScaffoldState = rememberScaffoldState()
) {
    // observeAsState without an initial value yields null until the LiveData emits, yet isValid
    // and loading are later unwrapped with !!, so the view model must set both before the first
    // composition.
    val isValid by feedback.isValid.observeAsState()
    val loading by feedback.loading.observeAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var result by remember { mutableStateOf<String?>(null) }
    // This runs on every recomposition, not once, so the type is Application before any send.
    feedback.setType(Feedback.Type.Application)
    // The effect exists only while result holds a message. Its key is the scaffold's host state,
    // which does not change, so it starts once each time result goes from null to a message.
    if (result != null) {
        LaunchedEffect(state.snackbarHostState) {
            // With an indefinite duration, showSnackbar suspends until the user presses the action
            // or the snackbar is otherwise dismissed.
            state.snackbarHostState.showSnackbar(
                message = result!!,
                actionLabel = context.getString(R.string.ok_button).uppercase(Locale.getDefault()),
                duration = SnackbarDuration.Indefinite
            )
            // Clearing result removes the effect from composition, so the next send outcome can
            // start a fresh one.
            result = null
        }
    }

    // The same ScaffoldState feeds both scaffoldState and the SnackbarHost, so the showSnackbar
    // call above is displayed here.
    Scaffold(
        scaffoldState = state,
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(R.string.feedback_screen_title))
                },
                navigationIcon = {
                    IconButton(onClick = {
                        navController.navigateUp()
                    }) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = stringResource(R.string.cd_back_arrow)
                        )
                    }
                }
            )
        },
        snackbarHost = {
            SnackbarHost(
                hostState = state.snackbarHostState,
            ) { data ->
                Snackbar(snackbarData = data)
            }
        }
    ) {
        // Vertical scrolling keeps the whole form, including the send button, reachable when it is
        // taller than the screen.
        ScreenContent {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start
            ) {
                Form(feedback = feedback)
                // onSend launches in a scope tied to this composition, so leaving the screen
                // cancels a pending send.
                SendButton(isValid = isValid!!, sending = loading!!, onSend = {
                    scope.launch {
                        // send() reports success as a Boolean. On false the failure message is
                        // shown and the screen stays open for another attempt.
                        feedback.send().let { sentSuccessfully ->
                            if (!sentSuccessfully) {
                                result = context.getString(R.string.feedback_sent_failed_body)
                            } else {
                                result = context.getString(R.string.feedback_sent_successfully_body)
                                // The 2000 ms pause keeps the success snackbar visible before
                                // popBackStack removes the screen. Popping also cancels the
                                // coroutine scope and the snackbar effect.
                                delay(2000L)
                                navController.popBackStack()
                            }
                        }
                    }
                })
            }
        }
    }
}

@Composable
internal fun Form(feedback: Feedback) {
    // Form has no root layout of its own. Apart from the centred satisfaction block, its children
    // are emitted into the caller's Column and take its padding and scrolling.
    val satisfaction by feedback.satisfaction.observeAsState()
    // The topic is stored as the displayed label itself, and selection is found by string equality
    // against these localized strings.
    val options = listOf(
        stringResource(R.string.feedback_topic_feature_request_option),
        stringResource(R.string.feedback_topic_bug_report_option),
        stringResource(R.string.feedback_topic_general_feedback_option)
    )
    val topic by feedback.topic.observeAsState()
    val message by feedback.message.observeAsState()
    val email by feedback.email.observeAsState()
    val image by feedback.image.observeAsState()

    // Only the satisfaction heading and widget sit in this inner Column, so they can be centred
    // horizontally while the rest of the form stays start-aligned.
    Column(Modifier.fillMaxWidth()) {
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 16.dp),
            text = stringResource(R.string.customer_satisfaction_title),
            style = MaterialTheme.typography.labelSecondaryEmphasis
        )
        CustomerSatisfaction(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 16.dp),
            value = satisfaction,
            onValueChanged = { feedback.onSatisfactionChanged(it) }
        )
    }
    Text(
        modifier = Modifier.padding(top = 16.dp),
        text = stringResource(R.string.feedback_topic_title),
        style = MaterialTheme.typography.labelSecondaryEmphasis
    )
    for (item in options) {
        // The whole row is selectable, so tapping the label or the empty space selects the topic
        // just like the radio button. Both call onTopicChanged with the same label.
        Row(
            Modifier
                .defaultMinSize(minHeight = 56.dp)
                .fillMaxWidth()
                .selectable(
                    selected = topic == item,
                    onClick = { feedback.onTopicChanged(item) }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = topic == item,
                colors = MyTalnoraThemeDefaults.radioButtonColors(),
                onClick = { feedback.onTopicChanged(item) }
            )
            // A 4 dp gap separates the radio button from its label.
            Spacer(Modifier.size(4.dp))
            Text(
                text = item,
                style = MaterialTheme.typography.labelPrimary
            )
        }
    }
    // The message is passed through even when it is null, so TextInputFormItem accepts a nullable
    // text.
    TextInputFormItem(
        label = stringResource(R.string.feedback_message_title),
        text = message,
        onTextChanged = { feedback.onMessageChanged(it) }
    )
    AttachImageFormItem(
        bitmap = image,
        onImageChanged = { feedback.onImageChanged(it) }
    )
    // Unlike the message, the email is unwrapped with !!, so the email LiveData must hold a value
    // before this composes.
    TextInputFormItem(
        label = stringResource(R.string.feedback_email_title),
        text = email!!,
        keyboardType = KeyboardType.Email,
        onTextChanged = { feedback.onEmailChanged(it) }
    )
    Text(
        modifier = Modifier.padding(top = 8.dp),
        text = stringResource(id = R.string.feedback_email_copy_notice_body),
        style = MaterialTheme.typography.bodySmall
    )
    // The app version and OS version are shown as one line, joined as "appVersion / osVersion".
    Text(
        modifier = Modifier.padding(vertical = 16.dp),
        text = "${feedback.appVersion} / ${feedback.osVersion}",
        style = MaterialTheme.typography.bodySmall
    )
}

@Composable
@Preview("Feedback with real view model")
fun FeedbackPreview() {
    val navController = rememberNavController()
    val context = LocalContext.current
    // The preview builds Feedback directly from the locator's content resolver, feedback service
    // and permissions manager instead of calling viewModel(). The instance therefore lives only as
    // long as this composition.
    val designServiceLocator = DesignServiceLocator(context)
    MyTalnoraTheme {
        AppFeedbackScreen(
            navController = navController,
            feedback = Feedback(
                designServiceLocator.provideContentResolver(),
                designServiceLocator.provideFeedbackService(),
                designServiceLocator.providePermissionsManager()
            )
        )
    }
}
