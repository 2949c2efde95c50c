/*
 * Cancels a rename by calling onDismiss with null instead of a name.
 */
package com.talnora.mymirka.ui.screens

private class RenameToolDismissAction(
    private val onDismiss: (String?) -> Unit,
) : () -> Unit {
    override fun invoke() = onDismiss(null)
}
