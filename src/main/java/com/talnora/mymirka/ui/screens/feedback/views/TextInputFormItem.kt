/*
 * Renders a labelled outlined text input for a feedback form: a caption, then an editable field
 * with an optional placeholder, an optional trailing action icon and keyboard settings. The field
 * keeps no state of its own. It shows the caller's text and reports each edit through
 * onTextChanged, so the caller must store the new value and pass it back before the edit appears.
 * The singleLine flag sets several things at once: the field height, the capitalization and
 * whether the Done action clears focus.
 */
package com.talnora.mymirka.ui.screens.feedback.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.labelSecondaryEmphasis
import com.talnora.mymirka.ui.theme.bodyNormal
import com.talnora.mymirka.ui.views.IconButton

/**
 * The caller must pass a non-null text, because the field unwraps it with !!, which throws a
 * NullPointerException on null.
 */
@Composable
fun TextInputFormItem(
    modifier: Modifier = Modifier,
    label: String,
    text: String?,
    hint: String? = null,
    singleLine: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    autoCorrect: Boolean = true,
    actionIconName: ImageVector? = null,
    onAction: (() -> Unit)? = null,
    onTextChanged: (String) -> Unit
) {
    val focusManager = LocalFocusManager.current

    // Only single-line fields get a Done handler, and it clears focus from the field; multi-line
    // fields get empty actions.
    val keyboardActions = when (singleLine) {
        true -> KeyboardActions(onDone = { focusManager.clearFocus() })
        false -> KeyboardActions()
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(vertical = 16.dp),
            style = MaterialTheme.typography.labelSecondaryEmphasis
        )

        OutlinedTextField(
            value = text!!,
            onValueChange = {
                onTextChanged(it)
            },
            modifier = if (singleLine) {
                Modifier
                    .fillMaxWidth()
            } else {
                Modifier
                    .fillMaxWidth()
                    .height(96.dp)
            },
            trailingIcon = {
                if (actionIconName != null && onAction != null) {
                    IconButton(iconName = actionIconName, tint = Color.Secondary, onClick = { onAction() })
                }
            },
            placeholder = {
                hint?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodyNormal
                    )
                }
            },
            keyboardOptions = KeyboardOptions.Default.copy(
                capitalization = if (singleLine) KeyboardCapitalization.None else KeyboardCapitalization.Sentences,
                autoCorrectEnabled = autoCorrect,
                keyboardType = keyboardType
            ),
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            colors = TextFieldDefaults.textFieldColors(
                cursorColor = Color.Black,
                focusedIndicatorColor = Color.Secondary
            )
        )
    }
}

@Preview
@Composable
fun TextInputFormItemPreview() {
    MyTalnoraTheme {
        // Multi-line preview that uses the defaults: a text keyboard, autocorrect and no action
        // icon.
        TextInputFormItem(
            label = "Textual",
            hint = "Imagine something",
            text = "Whatever",
            onTextChanged = {}
        )
    }
}

@Preview
@Composable
fun TextInputFormItemSinglePreview() {
    MyTalnoraTheme {
        // Single-line preview with a number keyboard, so the Done handler and the content-sized
        // height apply.
        TextInputFormItem(
            label = "Singular",
            hint = "Options available",
            singleLine = true,
            keyboardType = KeyboardType.Number,
            text = "Banana",
            onTextChanged = {}
        )
    }
}
