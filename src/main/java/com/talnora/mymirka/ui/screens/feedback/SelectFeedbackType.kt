/*
 * Shows a screen where the user picks app feedback or product feedback, and each choice pushes a
 * named route onto the navigation stack. The screen holds no state. It reads all visible text from
 * string resources and uses the given NavController for the back arrow and both buttons. So the
 * routes "appFeedback" and "productFeedback" must exist in whatever graph hosts this screen.
 */
package com.talnora.mymirka.ui.screens.feedback

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.bodyNormal
import com.talnora.mymirka.ui.theme.labelPrimaryEmphasis
import com.talnora.mymirka.ui.views.PrimaryButton
import com.talnora.mymirka.ui.views.ScreenContent

/**
 * The back arrow calls navigateUp, so it returns to whatever screen opened this one rather than to
 * a fixed route.
 */
@Composable
fun SelectFeedbackTypeScreen(navController: NavController) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(id = R.string.select_feedback_type_title)) },
                navigationIcon = {
                    IconButton(onClick = { navController.navigateUp() }) {
                        // A null contentDescription leaves the back icon without a spoken label
                        // for accessibility services.
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        },
        content = {

            ScreenContent {

                // Takes 80% of the width ScreenContent offers and centres every child, so the
                // buttons and their texts line up on one axis.
                Column(
                    modifier = Modifier.fillMaxWidth(0.8f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // Repeats the top bar title as a larger heading inside the content, with 32dp
                    // of space above and below.
                    Text(
                        modifier = Modifier.padding(vertical = 32.dp),
                        text = stringResource(id = R.string.select_feedback_type_title),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.labelPrimaryEmphasis
                    )

                    // defaultMinSize keeps the button at least 48dp tall but lets longer or scaled
                    // text make it taller; navigating to a route the graph lacks throws at click
                    // time.
                    PrimaryButton(
                        text = stringResource(id = R.string.select_feedback_type_app_button),
                        modifier = Modifier.defaultMinSize(
                            minHeight = 48.dp
                        ),
                        onClick = { navController.navigate("appFeedback") }
                    )

                    // The 32dp bottom padding separates the app block from the product button,
                    // while the last text uses only 16dp.
                    Text(
                        modifier = Modifier.padding(top = 16.dp, bottom = 32.dp),
                        text = stringResource(id = R.string.select_feedback_type_app_body),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyNormal
                    )

                    PrimaryButton(
                        text = stringResource(id = R.string.select_feedback_type_product_button),
                        modifier = Modifier.defaultMinSize(
                            minHeight = 48.dp
                        ),
                        onClick = { navController.navigate("productFeedback") }
                    )

                    Text(
                        modifier = Modifier.padding(vertical = 16.dp),
                        text = stringResource(id = R.string.select_feedback_type_product_body),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyNormal
                    )
                }
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
fun SelectFeedbackTypePreview() {
    // A freshly remembered controller with no graph, used only to satisfy the screen's parameter
    // in the preview.
    val mockNavController = rememberNavController()

    MyTalnoraTheme {
        SelectFeedbackTypeScreen(mockNavController)
    }
}
