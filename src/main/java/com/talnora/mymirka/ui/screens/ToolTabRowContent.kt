/*
 * Draws one Tab per title and keeps the selection in a shared MutableState index. Tapping a tab
 * writes its index, and the recomposition then marks only that tab as selected.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ToolTabRowContent(private val titles: List<String>, private val selectedTabIndex: MutableState<Int>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        this.titles.forEachIndexed { index, title ->
            val onClickFunc = remember(this.selectedTabIndex, index) { { this.selectedTabIndex.value = index } }
            Tab(selected = this.selectedTabIndex.value == index, onClick = onClickFunc) {
                Text(text = title)
            }
        }
    }
}
