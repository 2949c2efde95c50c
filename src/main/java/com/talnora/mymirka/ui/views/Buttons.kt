/*
 * Wraps Material Compose buttons so each one uses the app theme's colors and the buttonLarge text
 * style. Every variant takes a modifier, an enabled flag and an onClick callback, and passes them
 * to a single Material button; the variants differ only in container, colors, elevation and
 * whether an icon is shown. HeroButton's container has no enabled parameter, so it changes its own
 * background and filters clicks itself. Optional icons are drawn with no content description. No
 * state is kept between the functions.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Accessible
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.buttonLarge

@Composable
fun TextButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String,
    onClick: () -> Unit,
) {
    // The colors argument exists only on the Material TextButton, so this call resolves to that
    // overload and does not recurse into this function.
    TextButton(
        onClick = onClick, modifier = modifier,
        enabled = enabled,
        colors = MyTalnoraThemeDefaults.textButtonColors()
    ) {
        // Long labels are cut off with an ellipsis rather than wrapping beyond the button.
        Text(
            text = text,
            style = MaterialTheme.typography.buttonLarge,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
fun HeroButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String,
    iconName: ImageVector? = null,
    onClick: () -> Unit,
) {

    // The background color is the only visible sign that the button is disabled: secondary when
    // enabled, Color.Light when not.
    val backgroundColor = if (enabled) {
        MaterialTheme.colors.secondary
    } else {
        Color.Light
    }
    // A null iconName stays null, so the FAB lays out the text alone; otherwise the vector is
    // wrapped in the composable slot the FAB expects.
    val icon: (@Composable () -> Unit)? = iconName?.let {
        {
            Icon(imageVector = it, contentDescription = null)
        }
    }
    ExtendedFloatingActionButton(
        text = {
            Text(
                text = text,
                style = MaterialTheme.typography.buttonLarge
            )
        },
        // The FAB has no enabled state, so clicks are ignored here when disabled
        onClick = { if (enabled) onClick() },
        modifier = modifier,
        icon = icon,
        backgroundColor = backgroundColor
    )

}

@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String,
    iconName: ImageVector? = null,
    onClick: () -> Unit,
) {
    // A zero default elevation keeps the filled button flat against the surface.
    val elevation = ButtonDefaults.elevation(
        defaultElevation = 0.dp
    )

    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        elevation = elevation,
        colors = MyTalnoraThemeDefaults.buttonColors()
    ) {
        // spacedBy puts 16dp only between children, so a button without an icon gets no leading
        // gap.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The icon is skipped when iconName is null, which leaves the text as the Row's only
            // child.
            iconName?.let {
                Icon(imageVector = it, contentDescription = null)
            }

            Text(
                text = text,
                style = MaterialTheme.typography.buttonLarge
            )
        }
    }
}


@Composable
fun SecondaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String,
    iconName: ImageVector? = null,
    onClick: () -> Unit,
) {
    // Zero elevation here matches PrimaryButton.
    val elevation = ButtonDefaults.elevation(
        defaultElevation = 0.dp
    )
    // The minimum height is chained after the caller's modifier, and defaultMinSize applies only
    // where the incoming constraints leave the minimum unset.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(minHeight = 48.dp),
        enabled = enabled,
        elevation = elevation,
        colors = MyTalnoraThemeDefaults.outlinedButtonColors()
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            iconName?.let {
                Icon(imageVector = it, contentDescription = null)
            }

            Text(
                text = text,
                style = MaterialTheme.typography.buttonLarge
            )
        }
    }
}

@Composable
fun IconButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    iconName: ImageVector,
    tint: androidx.compose.ui.graphics.Color = Color.Black,
    onClick: () -> Unit
) {
    // A named onClick plus a trailing content lambda does not match this function's parameters, so
    // the call reaches Material's IconButton instead of recursing.
    IconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled
    ) {
        // With a null contentDescription the icon has no accessibility label. The tint defaults to
        // the theme's Color.Black.
        Icon(imageVector = iconName, contentDescription = null, tint = tint)
    }
}


@Preview
@Composable
fun PreviewButtons() {
    // The preview is wrapped in MyTalnoraTheme so the theme colors and buttonLarge typography
    // resolve the same way they do in the app.
    MyTalnoraTheme {
        Column {
            HeroButton(text = "title", onClick = {})
            Spacer(modifier = Modifier.height(16.dp))
            PrimaryButton(text = "title", iconName = Icons.Default.Accessible, onClick = {})
            Spacer(modifier = Modifier.height(16.dp))
            SecondaryButton(text = "title", onClick = {})

            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
