/*
 * Renders the product feedback screen as a composable lambda. Every input is read from State
 * objects captured at construction, so recomposition picks up their current values. With no tool
 * and no valid EAN code, only the product picker is shown, and its not-recognized callback writes
 * an error into resultState. Otherwise the screen shows the tool or the EAN code, then the form
 * and a send button wired to SendClickAction.
 */
package com.talnora.mymirka.ui.screens.feedback.product

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.ui.screens.feedback.views.SendButton
import com.talnora.mymirka.ui.screens.feedback.views.TextFormItem
import com.talnora.mymirka.viewmodels.Feedback
import com.talnora.mymirka.viewmodels.MyTools
import kotlinx.coroutines.CoroutineScope

internal class ProductFeedbackContent(
    private val tools: MyTools,
    private val feedback: Feedback,
    private val toolState: State<Device?>,
    private val isEanCodeValidState: State<Boolean?>,
    private val context: Context,
    private val resultState: MutableState<String?>,
    private val productState: State<ProductData?>,
    private val eanCodeState: State<String?>,
    private val isValidState: State<Boolean?>,
    private val sendingState: State<Boolean?>,
    private val scope: CoroutineScope,
    private val navController: NavController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // with(Modifier) makes this the empty Modifier, so the Column's modifier chain starts from
        // it.
        with(receiver = Modifier) {
            Column(
                modifier = this
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // isEanCodeValidState must be non-null whenever toolState is null, because it is
                // unwrapped with !!. For example, tool null and valid false shows the picker,
                // while tool null and valid true falls through to the else branch.
                if(toolState.value == null && !isEanCodeValidState.value!!)
                    SelectProduct(tools, feedback, ScanNotRecognizedAction(context, resultState))
                else {
                    val device = toolState.value
                    val eanCode = eanCodeState.value
                    // A tool takes precedence over an EAN code. If both are null, neither row
                    // appears, but Form and SendButton still do.
                    when {
                        // productState must be non-null whenever a device is present.
                        device != null -> ToolItem(
                            modifier = Modifier.padding(top = 16.dp),
                            tool = device,
                            data = productState.value!!
                        )
                        eanCode != null -> TextFormItem(
                            modifier = Modifier.padding(top = 16.dp),
                            label = stringResource(R.string.ean_code_title),
                            text = eanCode
                        )
                    }
                    Form(feedback)
                    // isValidState and sendingState must both be non-null here because of the !!
                    // unwraps.
                    SendButton(
                        isValid = isValidState.value!!,
                        sending = sendingState.value!!,
                        onSend = SendClickAction(
                            scope = scope,
                            feedback = feedback,
                            context = context,
                            navController = navController,
                            result = resultState
                        )
                    )
                }
            }
        }
    }
}
