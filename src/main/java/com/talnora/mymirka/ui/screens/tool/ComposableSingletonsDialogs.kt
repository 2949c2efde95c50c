package com.talnora.mymirka.ui.screens.tool

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.subtitle3
import java.util.Locale

// Button labels and the rename title shared by the tool dialogs.
// Not ComposableSingletons$DialogsKt: the compiler makes that class for Dialogs.kt
internal object ComposableSingletonsDialogs {
    /**
     * OK label of the dialogs, uppercased with the device's default locale and drawn in bold
     * button type.
     */
    @JvmField
    var okButtonText: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.ok_button).uppercase(Locale.getDefault()),
            style = MaterialTheme.typography.button.copy(fontWeight = FontWeight.Bold)
        )
    }
    /**
     * Cancel label, styled exactly like the OK label so both dialog buttons match.
     */
    @JvmField
    var cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.cancel_button).uppercase(Locale.getDefault()),
            style = MaterialTheme.typography.button.copy(fontWeight = FontWeight.Bold)
        )
    }
    /**
     * Title of the rename dialog, using the app's subtitle3 style rather than the button style.
     */
    @JvmField
    var renameTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.rename_tool_dialog_title),
            style = MaterialTheme.typography.subtitle3
        )
    }

    /**
     * Returns the current field value, so a reassignment of okButtonText is picked up by later
     * callers.
     */
    internal fun getOkButtonText(): @Composable RowScope.() -> Unit {
        return okButtonText
    }

    internal fun getCancelButtonText(): @Composable RowScope.() -> Unit {
        return cancelButtonText
    }

    internal fun getRenameTitle(): @Composable () -> Unit {
        return renameTitle
    }
}
