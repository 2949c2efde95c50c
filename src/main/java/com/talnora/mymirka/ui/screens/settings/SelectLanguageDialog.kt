/*
 * Shows a language picker in a modal dialog: SelectLanguageDialog sizes a Content container to
 * full width and 400dp tall and places SelectLanguage inside it. SelectLanguage stacks a top bar
 * with a close button above a scrolling list of locales, each row showing a radio button and the
 * locale's name. Choosing a row reports the locale through onSelect, and closing reports through
 * onDismissRequest. The picker keeps no selection state, so the caller must pass the new selected
 * locale back in to move the radio mark.
 */
package com.talnora.mymirka.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.labelPrimary
import com.talnora.mymirka.ui.views.Content

import java.util.Locale

/**
 * Dialog to select a language
 *
 * @param languages List of locales
 * @param selected Current locale
 * @param onSelect function to be called when a language is selected
 * @param onDismissRequest function to be called when the dialog is dismissed
 */
@Composable
fun SelectLanguageDialog(
    languages: List<Locale>? = emptyList(),
    selected: Locale? = null,
    onSelect: (Locale) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Back presses and taps outside the dialog reach the same onDismissRequest as the close
    // button.
    Dialog(onDismissRequest = { onDismissRequest() }) {
        Content(
            modifier =
            Modifier
                .fillMaxWidth()
                .height(400.dp)
        ) {
            // Picking a language does not close the dialog; the caller decides whether onSelect
            // should also dismiss it.
            SelectLanguage(
                languages = languages,
                selected = selected,
                onSelect = onSelect,
                onDismissRequest = onDismissRequest
            )
        }
    }
}

/**
 * Select a language
 *
 * @param languages List of locales
 * @param selected Current locale
 * @param onSelect function to be called when a language is selected
 * @param onDismissRequest function to be called when the dialog is dismissed
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SelectLanguage(
    languages: List<Locale>? = emptyList(),
    selected: Locale? = null,
    onSelect: (Locale) -> Unit,
    onDismissRequest: () -> Unit
) {
    Column {
        TopAppBar(
            title = { Text(text = "Select a language") },
            actions = {
                IconButton(onClick = { onDismissRequest() }) {
                    Icon(Icons.Default.Close, contentDescription = "Close")
                }
            }
        )
        Box(modifier = Modifier.fillMaxSize()) {
            // A null list leaves the box empty below the top bar.
            languages?.let {
                LazyColumn {
                    // The row and its radio button both call onSelect, so a tap on either reports
                    // the same locale.
                    items(languages) { item ->
                        ListItem(
                            modifier =
                            Modifier.clickable { onSelect(item) },
                            icon = {
                                RadioButton(
                                    selected = selected?.language == item.language,
                                    onClick = {
                                        onSelect(item)
                                    },
                                    colors = MyTalnoraThemeDefaults.radioButtonColors(),
                                )
                            },
                            text = {
                                Text(
                                    text = item.getDisplayName(item),
                                    style = MaterialTheme.typography.labelPrimary,
                                )
                            },
                        )
                        // A divider follows every row, including the last one.
                        Divider()
                    }
                }
            }
        }
    }
}

@ExperimentalMaterialApi
@Composable
fun PreviewSelectLanguage() {
    MyTalnoraTheme {
        // The empty list renders only the top bar, with no rows.
        SelectLanguage(
            languages = listOf(),
            selected = null,
            onSelect = {},
            onDismissRequest = {})
    }
}
