/*
 * Renders a five-level satisfaction picker: a row of sentiment icon toggles built from options,
 * with an uppercase caption naming the chosen level. The caller owns the selection; taps are only
 * reported through onValueChanged, and the display changes only when a new value is passed back
 * in. The selected icon and the caption share one color chosen from the value's band.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconToggleButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SentimentDissatisfied
import androidx.compose.material.icons.filled.SentimentNeutral
import androidx.compose.material.icons.filled.SentimentSatisfied
import androidx.compose.material.icons.filled.SentimentVeryDissatisfied
import androidx.compose.material.icons.filled.SentimentVerySatisfied
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import java.util.Locale

/**
 * The first argument is the level compared against value; list order sets the left-to-right order
 * of the buttons.
 */
val options = listOf(
    Option(1, Icons.Default.SentimentVeryDissatisfied, R.string.customer_satisfaction_level_1_title),
    Option(2, Icons.Default.SentimentDissatisfied, R.string.customer_satisfaction_level_2_title),
    Option(3, Icons.Default.SentimentNeutral, R.string.customer_satisfaction_level_3_title),
    Option(4, Icons.Default.SentimentSatisfied, R.string.customer_satisfaction_level_4_title),
    Option(5, Icons.Default.SentimentVerySatisfied, R.string.customer_satisfaction_level_5_title)
)

@Composable
fun CustomerSatisfaction(
    modifier: Modifier = Modifier,
    value: Int? = null,
    onValueChanged: (Int) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Levels 0 to 2 give Danger and 4 to 5 give Success; 3 and any out-of-range level, such as
        // 7, fall to Warning, while null gives Black.
        val tintColor = if (value != null) {
            when (value) {
                in 0..2 -> Color.Danger
                in 4..5 -> Color.Success
                else -> Color.Warning
            }
        } else Color.Black
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            options.forEach { option ->
                IconToggleButton(
                    checked = value != null && value == option.value,
                    onCheckedChange = remember(onValueChanged, option) { { onValueChanged(option.value) } },
                ) {
                    Icon(
                        imageVector = option.icon,
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = if (value == null || value != option.value) Color.Black else tintColor
                    )
                }
            }
        }
        Text(
            text = options.firstOrNull { value != null && it.value == value }?.textId?.let {
                stringResource(id = it).uppercase(Locale.getDefault())
            } ?: "",
            style = MaterialTheme.typography.caption.copy(color = tintColor)
        )
    }
}


@Preview(showSystemUi = true)
@Composable
fun PreviewCustomerSatisfaction() = MyTalnoraTheme {
    // The callback is empty and value stays null, so nothing is ever selected in the preview.
    CustomerSatisfaction {

    }
}
