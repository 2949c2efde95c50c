/*
 * Shows troubleshooting steps as a swipeable row of full-width images, with the current step's
 * title at the top and a bottom bar holding previous and next buttons and a page indicator. One
 * LazyListState drives everything. The title, the button visibility and the indicator progress all
 * read its firstVisibleItemIndex. Every way of moving (buttons, indicator taps and the snap after
 * a drag) calls animateScrollToItem on that same state. A preview renders five sample steps inside
 * the app theme.
 */
package com.talnora.mymirka.ui.screens.troubleshooting

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.R
import com.talnora.mymirka.models.Step
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.views.PageControl
import com.talnora.mymirka.ui.views.TextButton

import kotlinx.coroutines.launch

/**
 * Needs a non-empty list, because the title reads steps[firstVisibleItemIndex] and index 0 is read
 * on the first composition.
 */
@ExperimentalMaterialApi
@Composable
fun Steps(steps: List<Step>) {
    // Remembered across recompositions. Reading its properties below makes those parts recompose
    // as the row scrolls.
    val listState = rememberLazyListState()
    // Click handlers are not suspend contexts, so the scroll animations are launched here. They
    // are cancelled if Steps leaves composition.
    val coroutineScope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // The title changes only when the previous image has scrolled fully off the left edge, so
        // during a drag it can lag behind the image that mostly fills the view.
        Text(
            text = steps[listState.firstVisibleItemIndex].title,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(16.dp),
            textAlign = TextAlign.Center,
        )
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // fillParentMaxWidth makes each image as wide as the row, so one step fills the view
            // and each item is one row-width wide.
            itemsIndexed(steps) { _, step ->
                Image(
                    painter = painterResource(Converters.imageNameToResourceId(LocalContext.current, step.image)),
                    contentDescription = step.title,
                    modifier = Modifier
                        .fillParentMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        // Once scrolling stops, snap to the next item if scrolled past 500 px, otherwise back to the current one
        LaunchedEffect(listState.isScrollInProgress) {
            // A zero offset means an item already rests flush at the edge. This check also ends
            // the cycle, because the snap itself flips isScrollInProgress and finishes at offset
            // 0.
            if (!listState.isScrollInProgress && listState.firstVisibleItemScrollOffset != 0) {
                // Snap target: with 1000 px items, resting at index 2 with offset 620 scrolls
                // to item 3, and offset 300 settles back on item 2. The snap is requested once
                // each time scrolling stops with an item resting off its edge.
                listState.animateScrollToItem(
                    if (listState.firstVisibleItemScrollOffset > 500) listState.firstVisibleItemIndex + 1 else listState.firstVisibleItemIndex
                )
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        ) {
            // Alpha 0 only makes the button invisible on the first step; it still takes taps. The
            // clamp below then makes such a tap scroll to the current item, so nothing moves.
            TextButton(
                modifier = Modifier
                    .padding(8.dp)
                    .alpha(if (listState.firstVisibleItemIndex == 0) 0f else 1f)
                    .align(Alignment.BottomStart),
                text = stringResource(R.string.previous_button),
                onClick = {
                    coroutineScope.launch {
                        listState.animateScrollToItem(
                            if (listState.firstVisibleItemIndex > 0) listState.firstVisibleItemIndex - 1 else listState.firstVisibleItemIndex
                        )
                    }
                }
            )
            // The indicator's count and progress come from the list and the scroll state, and its
            // page callback is passed to animateScrollToItem as is.
            PageControl(
                modifier = Modifier
                    .align(Alignment.Center),
                count = steps.size,
                progress = listState.firstVisibleItemIndex,
                onClick = { page ->
                    coroutineScope.launch {
                        listState.animateScrollToItem(
                            page
                        )
                    }
                }
            )
            // Invisible on the last step. With 5 steps at index 4, the clamp below keeps the
            // target at 4 instead of 5.
            TextButton(
                modifier = Modifier
                    .padding(8.dp)
                    .alpha(if (listState.firstVisibleItemIndex == steps.size - 1) 0f else 1f)
                    .align(Alignment.CenterEnd),
                text = stringResource(R.string.next_button),
                onClick = {
                    coroutineScope.launch {
                        listState.animateScrollToItem(
                            if (listState.firstVisibleItemIndex < steps.size - 1) listState.firstVisibleItemIndex + 1 else listState.firstVisibleItemIndex
                        )
                    }
                }
            )
        }
    }
}

@ExperimentalMaterialApi
@Preview
@Composable
fun StepsPreview() {
    // Every step uses the same image name. The long second title shows how the centered title
    // wraps.
    val steps =
        listOf(
            Step("1. Step 1", "troubleshoot_battery"),
            Step(
                "2. Step 2 is a very long step that should take a while to read it all aloud",
                "troubleshoot_battery"
            ),
            Step("3. Step 3", "troubleshoot_battery"),
            Step("4. Step 4", "troubleshoot_battery"),
            Step("5. Step 5", "troubleshoot_battery"),
        )
    // The theme and Surface supply the colors the composables inside read.
    MyTalnoraTheme {
        Surface(color = MaterialTheme.colors.background) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Steps(steps)
            }
        }
    }
}
