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
object ComposableSingletonsThemingKt {

    /**
     * Title text for the Theming screen, held once here so each recomposition reuses the same
     * lambda instance.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Text("Theming")
    }

    /**
     * Navigation icon; contentDescription is null, so accessibility services announce nothing for
     * it.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = null
        )
    }

    /**
     * Action icon, also without a content description.
     */
    internal val lambda_3: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null
        )
    }

    /**
     * Button content runs in RowScope because Button lays out its content in a Row.
     */
    internal val lambda_4: @Composable RowScope.() -> Unit = {
        Text("Connect")
    }

    internal val lambda_5: @Composable RowScope.() -> Unit = {
        Text("Connect")
    }

    /**
     * Static preview of controls: each RadioButton's selected value is fixed, so clicking never
     * changes what is shown.
     */
    internal val lambda_6: @Composable () -> Unit = {
        Column {
            Button(onClick = `ComposableSingletons$ThemingKt$6$1$1`, content = lambda_4)
            Row {
                RadioButton(selected = true, onClick = `ComposableSingletons$ThemingKt$6$1$2$1`)
                RadioButton(selected = false, onClick = `ComposableSingletons$ThemingKt$6$1$2$2`)
            }
            Row {
                RadioButton(selected = true, onClick = `ComposableSingletons$ThemingKt$6$1$3$1`)
                TextButton(onClick = `ComposableSingletons$ThemingKt$6$1$3$2`, content = lambda_5)
            }
        }
    }

    /**
     * The PaddingValues argument is ignored here, so the content is not inset by that padding.
     */
    internal val lambda_7: @Composable (PaddingValues) -> Unit = {
        Content(Modifier.verticalScroll(rememberScrollState()), lambda_6)
    }
}
