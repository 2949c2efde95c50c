/*
 * Confirms a rename by passing the field's current text to onDismiss; an empty field gives an
 * empty string.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class RenameToolConfirmAction(
    private val onDismiss: (String?) -> Unit,
    private val newName: MutableState<TextFieldValue>,
) : () -> Unit {
    override fun invoke() = onDismiss(newName.value.text)
}
