/*
 * Launches MainActivity under Robolectric with no tools stored and checks that Home shows its
 * empty-state text and the add button.
 */
package com.talnora.mymirka

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.talnora.mymirka.host.Host
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app starts as Android starts it: App, its service locator, MainActivity, NavGraph, Home. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Order 0 applies Host before the compose rule, at order 1, launches MainActivity.
     */
    @get:Rule(order = 0)
    val host = Host()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnHomeWithTheEmptyMyToolsState() {
        compose.onNodeWithText("No tools yet").assertIsDisplayed()
        compose.onNodeWithText("Add tool").assertIsDisplayed()
    }
}
