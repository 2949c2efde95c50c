/*
 * Supplies the OK label for an info dialog as a RowScope composable, so it can sit inside a
 * button's row content.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.buttonLarge

/**
 * uppercase() applies locale-invariant rules to the localised string, then the theme's buttonLarge
 * style is applied.
 */
val InfoDialogOkButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.ok_button).uppercase(),
        style = MaterialTheme.typography.buttonLarge)
}
