/*
 * Draws a tappable header row with an optional label on the left and a small help icon on the
 * right, both tinted with the theme's secondary text colour. The whole box passes taps to the
 * caller's onClick. ToolReading and ToolSetting use it above their cards and route their info
 * callbacks into it.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.labelSecondaryEmphasis
import androidx.compose.material.Surface

/**
 * When title is null only the icon is drawn. With SpaceBetween and a single child, the icon then
 * sits at the row's start rather than the end.
 */
@Composable
fun InfoHeader(title: String? = null, onClick: () -> Unit = {}){
    // The clickable modifier sits on the outer box, so taps anywhere in the header, padding
    // included, reach onClick. The empty default still leaves the header clickable.
    Box(
        Modifier.clickable { onClick() }
    ) {
        // With fillMaxWidth and SpaceBetween, a present title is pushed to the left edge and the
        // icon to the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            title?.let {
                Text(
                    text = it,
                    color = Color.TextSecondary,
                    style = MaterialTheme.typography.labelSecondaryEmphasis,
                )
            }
            // A null contentDescription means accessibility services skip the icon. The tap target
            // is the surrounding box.
            Icon(
                painter = painterResource(id = R.drawable.ic_outline_help_outline_24),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.TextSecondary
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun InfoHeaderPreview() {
    MyTalnoraTheme {
        // The preview passes a title, so the label-plus-icon layout is shown.
        InfoHeader("Header")
    }
}

// @formatter:off
private val InfoHeaderTitleContent: @Composable() () -> Unit =
    @Composable {
        // This sample is wrapped by InfoHeaderSurfaceContent below, which supplies the background.
        InfoHeader(
            title = "Warmtec 3012"
        )
    }
// @formatter:on
private val InfoHeaderSurfaceContent: @Composable() () -> Unit =
    @Composable {
        // Surface paints the theme background behind the header and gives InfoHeaderTitleContent a
        // content colour matching that background.
        Surface(
            color = MaterialTheme.colors.background,
            content = InfoHeaderTitleContent
        )
    }
