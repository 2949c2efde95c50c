/*
 * Keyboard-action callback that submits the current text to onDismiss, just like
 * RenameToolConfirmAction; the KeyboardActionScope is ignored.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class RenameToolImeAction(
    private val onDismiss: (String?) -> Unit,
    private val newName: MutableState<TextFieldValue>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) = onDismiss(newName.value.text)
}
