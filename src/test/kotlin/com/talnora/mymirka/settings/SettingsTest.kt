/*
 * Drives Settings from Home in the running app: changing the language, deleting app data and
 * opening the configured links. openSettings finds the settings button by its position rather than
 * a label, and confirms that it landed by checking for the version line. The language change is
 * checked by following the restart intent the app starts into a new MainActivity. Started
 * activities are read off Robolectric's application shadow, which hands each intent out once.
 */
package com.talnora.mymirka.settings

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talnora.mymirka.App
import com.talnora.mymirka.MainActivity
import com.talnora.mymirka.host.Host
import com.talnora.mymirka.troubleshooting.addDerosTool
import com.talnora.mymirka.troubleshooting.idle
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsTest {
    @get:Rule(order = 0)
    val host = Host()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** Home's settings icon: the right-most button of the top bar. */
    private fun openSettings() {
        compose.idle()
        val all = compose.onAllNodes(hasClickAction())
        val nodes = all.fetchSemanticsNodes()
        // The top bar is taken as the clickable nodes with the smallest top bound; among those the
        // largest right bound wins.
        val top = nodes.minOf { it.boundsInRoot.top }
        // The index is used so the chosen node is clicked through the same collection it was
        // fetched from.
        all[nodes.indices.filter { nodes[it].boundsInRoot.top == top }.maxBy { nodes[it].boundsInRoot.right }].performClick()
        compose.idle()
        // The version line proves that the settings screen opened, not another top-bar target.
        compose.onNodeWithText("Version 2.3.6").assertIsDisplayed()
    }

    @Test
    fun choosingGermanRestartsIntoGermanTexts() {
        openSettings()
        compose.onNodeWithText("Language").performClick(); compose.idle()
        compose.onNodeWithText("Deutsch").performClick(); compose.idle()
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        // Clear-task makes the restart replace the running task instead of stacking on it.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The old activity is finished before the restart intent is launched.
        compose.activity.finish()
        ActivityScenario.launch<MainActivity>(restart); compose.idle()
        // Home's empty-list texts now show in German.
        compose.onNodeWithText("Noch keine Werkzeuge").assertIsDisplayed()
        compose.onNodeWithText("Werkzeug hinzufügen").assertIsDisplayed()
    }

    @Test
    fun deleteAppDataEmptiesMyToolsAndTodaysExposure() {
        compose.addDerosTool(host)
        compose.idle(60_000, 3)
        val locator = (app as App).serviceLocator
        // Makes sure there is data to delete: the added tool has at least one recorded dose.
        assertTrue(runBlocking { locator.provideAccumulatedVibrationDoseDao().getAll().first() }.isNotEmpty())
        // Goes back once before openSettings looks for Home's top bar.
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        openSettings()
        compose.onNodeWithText("Delete data").performClick(); compose.idle()
        compose.onNodeWithText("OK").performClick()
        // Polls for Home's empty state for up to 20 s, idling between checks.
        compose.waitUntil(20_000) { compose.idle(200); compose.onAllNodesWithText("No tools yet").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("No tools yet").assertIsDisplayed()
        assertTrue(runBlocking { locator.provideMyToolsDao().getAll().first() }.isEmpty())
        assertTrue(runBlocking { locator.provideAccumulatedVibrationDoseDao().getAll().first() }.isEmpty())
        // No connection stays active after deletion.
        assertEquals(null, locator.provideDeviceConnection().hasActiveConnection())
    }

    @Test
    fun theLinksOpenTheConfiguredUrlsInTheBrowser() {
        openSettings()
        mapOf("Register your tool" to "https://example.com/register", "Privacy policy" to "https://example.com/privacy").forEach { (item, url) ->
            compose.onNodeWithText(item).performClick(); compose.idle()
            // Each call takes the next started intent, so every loop pass checks the intent of its
            // own click.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
    }
}
