/*
 * Composable tab list that emits one Tab per TabView entry in declaration order. It marks as
 * selected the entry whose ordinal matches the shared selectedTab state, and it writes the tapped
 * entry back into that state.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.talnora.mymirka.ui.theme.labelSecondary

class TabRowContent(private val selectedTab: MutableState<TabView>) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        TabView.values().forEach { tabView ->
            Tab(
                selected = selectedTab.value.ordinal == tabView.ordinal,
                onClick = remember(selectedTab, tabView) {
                    {
                        // Indexing values() by the ordinal yields tabView itself. The lambda is
                        // remembered per state and tab, so recomposition reuses it.
                        selectedTab.value = TabView.values()[tabView.ordinal]
                    }
                },
                text = {
                    Text(
                        text = stringResource(tabView.tabTitleResId()),
                        style = MaterialTheme.typography.labelSecondary
                    )
                }
            )
        }
    }
}
