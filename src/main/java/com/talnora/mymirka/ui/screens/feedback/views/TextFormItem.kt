/*
 * Shows a read-only pair of a label above its value in a start-aligned Column. The label uses the
 * theme's secondary emphasis label style and the value uses the normal body style. The caller's
 * modifier applies only to the Column, and the label's 8 dp bottom padding sets the gap between
 * the two lines.
 */
package com.talnora.mymirka.ui.screens.feedback.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.bodyNormal
import com.talnora.mymirka.ui.theme.labelSecondaryEmphasis

@Composable
fun TextFormItem(modifier: Modifier = Modifier, label: String, text: String) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            label,
            modifier = Modifier.padding(bottom = 8.dp),
            style = MaterialTheme.typography.labelSecondaryEmphasis
        )

        // There is no line limit or overflow setting here, so long values wrap and make the item
        // taller.
        Text(
            text,
            style = MaterialTheme.typography.bodyNormal
        )
    }
}

@Preview(showBackground = true)
@Composable
fun TextFormItemPreview() {
    MyTalnoraTheme {
        TextFormItem(
            label = "Name",
            text = "John Doe"
        )
    }
}
