/*
 * Shows a button labelled with the chosen country, or with a prompt when none is chosen, and the
 * button opens a menu that lists the given locales by country name. The outer box stores its
 * measured pixel width in state, and the menu converts that width to dp so it opens as wide as the
 * box. Picking an entry passes its locale to onSelect and closes the menu. The caller owns the
 * selection and must pass it back as country for the label to change. Two previews render the
 * unselected and the selected state.
 */
package com.talnora.mymirka.ui.screens.feedback.product

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.bodyNormal
import java.util.Locale

@Composable
fun SelectCountryDropdown(
    modifier: Modifier = Modifier,
    country: Locale? = null,
    countries: List<Locale>,
    onSelect: (Locale) -> Unit
) {
    // expanded controls both whether the menu is shown and which arrow icon is drawn, and remember
    // keeps it across recompositions.
    var expanded by remember { mutableStateOf(false) }
    // Held in pixels and starting at 0, so the menu is 0 dp wide until the first positioning
    // callback reports a size.
    var width by remember { mutableStateOf(0) }
    // Fallback label for locales whose displayCountry is empty, such as a language-only
    // Locale("en").
    val other = stringResource(id = R.string.country_other_title)

    val density = LocalDensity.current

    Box(
        // Remember the measured width so the menu can match it
        modifier = modifier.onGloballyPositioned { coordinates ->
            width = coordinates.size.width
        }
    ) {
        Button(
            onClick = { expanded = !expanded },
            modifier = modifier.defaultMinSize(minHeight = 48.dp)
        ) {
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Covers three cases: a null country shows the select prompt, an empty display
                // name shows other, and otherwise the country name in the default locale is shown.
                Text(
                    text = country?.displayCountry?.ifEmpty { other }
                        ?: stringResource(id = R.string.select_country_button),
                    style = MaterialTheme.typography.bodyNormal
                )
                Icon(
                    imageVector = if (expanded) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown,
                    contentDescription = null
                )
            }
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.width(with(density) { width.toDp() })
        ) {
            // Entries keep list order, a duplicate locale appears twice, and an empty list gives
            // an empty menu.
            countries.forEach { locale ->
                DropdownMenuItem(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        onSelect(locale)
                        expanded = false
                    }
                ) {
                    Text(
                        text = locale.displayCountry.ifEmpty { other },
                        style = MaterialTheme.typography.bodyNormal
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SelectCountryDropdownPreview() {
    MyTalnoraTheme {
        SelectCountryDropdown(countries = listOf(Locale.TAIWAN, Locale.US), onSelect = {})
    }
}

@Preview(showBackground = true)
@Composable
fun SelectCountryDropdownSelectedPreview() {
    MyTalnoraTheme {
        SelectCountryDropdown(countries = listOf(Locale.TAIWAN, Locale.US), country = Locale.TAIWAN, onSelect = {})
    }
}
