/*
 * Keeps an edit only when its UTF-8 size fits maxLength; otherwise newName is unchanged.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private class RenameToolNameFilter(
    private val maxLength: Int,
    private val newName: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        // This counts bytes, not characters: with maxLength 4, "abcé" is 5 bytes and is dropped.
        if (value.text.toByteArray(Charsets.UTF_8).size <= maxLength) {
            newName.value = value
        }
    }
}
