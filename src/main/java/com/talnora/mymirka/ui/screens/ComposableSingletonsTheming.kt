/*
 * Stores the Theming screen's composable pieces as fields of one object, so each lambda is created
 * once, when the object is initialized. scaffoldContent is the entry point: it wraps controls in a
 * vertically scrolling Content. controls lays out a Column of buttons and radio buttons, and their
 * click handlers are the singleton objects from the neighbouring files.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.talnora.mymirka.ui.views.Content

// Composable lambdas shared by the Theming screen.
object ComposableSingletonsTheming {

    internal val title: @Composable () -> Unit = {
        Text("Theming")
    }

    internal val navigationIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = null
        )
    }

    internal val actionIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null
        )
    }

    /**
     * Typed with a RowScope receiver because Button and TextButton take their content as a
     * RowScope lambda.
     */
    internal val connectButtonText: @Composable RowScope.() -> Unit = {
        Text("Connect")
    }

    internal val connectTextButtonText: @Composable RowScope.() -> Unit = {
        Text("Connect")
    }

    internal val controls: @Composable () -> Unit = {
        Column {
            Button(onClick = ThemingConnectButtonOnClick, content = connectButtonText)
            Row {
                // Selection states are fixed literals, so a tap calls the handler but never
                // changes which button appears selected.
                RadioButton(selected = true, onClick = ThemingFirstRadioButtonOnClick)
                RadioButton(selected = false, onClick = ThemingSecondRadioButtonOnClick)
            }
            Row {
                RadioButton(selected = true, onClick = ThemingThirdRadioButtonOnClick)
                TextButton(onClick = ThemingConnectTextButtonOnClick, content = connectTextButtonText)
            }
        }
    }

    /**
     * The PaddingValues argument is ignored here, and rememberScrollState keeps the scroll
     * position across recompositions.
     */
    internal val scaffoldContent: @Composable (PaddingValues) -> Unit = {
        Content(Modifier.verticalScroll(rememberScrollState()), controls)
    }
}
