/*
 * Tests the daily vibration exposure feature end to end. Doses reach the database either through
 * the app's own poll of a nearby tool or directly through the DAO. The test then checks the
 * percentages on Home and the info screen, the notifications on the "daily_vibration" channel, and
 * the clean-up work's schedule and effect. used() is the shared setup: it stores the tool once and
 * writes one reading a minute from start. shows() and notified() poll for up to ten seconds
 * because the screens and notifications update asynchronously.
 */
package com.talnora.mymirka.exposure

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.talnora.mymirka.App
import com.talnora.mymirka.MainActivity
import com.talnora.mymirka.host.Host
import com.talnora.mymirka.host.StandInTool
import com.talnora.mymirka.host.StandInTools
import com.talnora.mymirka.models.AccumulatedVibrationDose
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.CleanUpWorker
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Today's doses (as the poll stores them) -> the total on Home and the info screen, warnings, the daily reset. */
@RunWith(RobolectricTestRunner::class)
class VibrationExposureTest {
    @get:Rule(order = 0)
    val host = Host()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use reads the locator of the App in the current test's context.
     */
    private val services get() = (host.context as App).serviceLocator
    private val tool = Device("DEROS 202370101001", "D4:CA:6E:00:00:01", serialNumber = "202370101001", rawModel = "DEROS")
    /**
     * Five minutes back, but never earlier than one second past midnight, so every reading from
     * used() falls on today. For example, a test run at 00:02 gets a start of 00:00:01.
     */
    private val start = maxOf(LocalDateTime.now().minusMinutes(5), LocalDate.now().atStartOfDay().plusSeconds(1))

    /** The tool is in My tools and its counter read [values], one a minute, the first one opening a run. */
    private fun used(vararg values: Long, from: Int = 0) = runBlocking {
        // Only the first batch adds the tool, since add uses INSERT OR ABORT and fails on an
        // address that is already stored.
        if (from == 0) services.provideMyToolsDao().add(tool)
        // Reading i is placed at start plus (from + i) minutes, and only the reading at minute 0
        // is marked as a beginning. For example, used(410_000_000_000, from = 2) stores one
        // unmarked reading at start + 2 minutes.
        values.forEachIndexed { i, v ->
            services.provideAccumulatedVibrationDoseDao().add(AccumulatedVibrationDose(tool.address, start.plusMinutes((from + i).toLong()), v, from + i == 0))
        }
    }

    private fun shows(text: String, count: Int = 1) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); compose.onAllNodesWithText(text).fetchSemanticsNodes().size == count }

    private val notifications get() = shadowOf(host.context.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { it.channelId == "daily_vibration" }

    /**
     * Waits until at least one notification on the daily_vibration channel has been posted.
     */
    private fun notified() = compose.waitUntil(10_000) { compose.waitForIdle(); notifications.isNotEmpty() }

    /**
     * Walks the view tree depth first and collects every TextView, reaching text that Compose
     * semantics do not expose.
     */
    private fun View.textViews(): List<TextView> =
        if (this is TextView) listOf(this) else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).textViews() } } ?: listOf()

    @Test
    fun aConnectedToolInUseRaisesTodaysExposure() {
        // Granted before the scan starts, so scanning and connecting are not blocked by permission
        // checks.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        StandInTools.placeNearby(host.context, StandInTool(name = tool.name, serial = "202370101001", model = "DEROS", secret = Host.secret("D"), doseStep = 400_000_000_000))
        compose.onNodeWithText("Add tool").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText(tool.name).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(tool.name).performClick()
        compose.waitForIdle() // the tool screen is up
        // the poll reads the counter at once and then every minute (real time)
        val end = Instant.now().plusSeconds(120)
        // Each pass runs the main looper for 100 ms and sleeps 50 ms so the poll's real-time timer
        // can fire. The check fails once 120 seconds pass without two stored readings.
        while (runBlocking { services.provideAccumulatedVibrationDoseDao().getAll(tool.address) }.size < 2) {
            check(Instant.now() < end) { "the poll stored no second reading" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() } // from the tool screen to Home
        // a non-zero total on Home, and the same on the info screen (total and the tool's share)
        var total = ""
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Takes any text on screen that is a percentage beginning with a non-zero digit. "60%"
            // matches while "0%" and "05%" do not, so the wait ends only on a non-zero total.
            total = Host.texts(compose).firstOrNull { Regex("[1-9][0-9]*%").matches(it) } ?: ""
            total.isNotEmpty()
        }
        compose.onNodeWithText("My vibration exposure today").performClick()
        // Expects the same total twice on the info screen: once as the total and once as the
        // tool's share.
        shows(total, count = 2)
        compose.onNodeWithText(tool.name).assertExists()
    }

    @Test
    fun todaysDosesShowOnHomeAndOnTheInfoScreen() {
        // Readings of 0 and then 400_000_000_000, one minute apart, are expected to show as 60% on
        // Home.
        used(0, 400_000_000_000)
        shows("60%")
        compose.onNodeWithText("My vibration exposure today").performClick()
        shows("60%", count = 2) // the total and the tool's share
        compose.onNodeWithText("BY TOOL").assertExists()
        compose.onNodeWithText(tool.name).assertExists()
        // single fails if no TextView, or more than one, begins with that text. Its URLSpans must
        // hold exactly the one expected link.
        val directive = compose.activity.window.decorView.textViews().single { it.text.startsWith("The limits are based") }
        assertEquals(listOf("http://eur-lex.europa.eu/legal-content/EN/TXT/HTML/?uri=CELEX:32002L0044"),
            (directive.text as Spanned).getSpans(0, directive.text.length, URLSpan::class.java).map { it.url })
    }

    @Test
    fun crossingALevelWarnsOnceAndTheWarningOpensTheInfoScreen() {
        used(0, 400_000_000_000)
        notified()
        // single also proves that crossing 50% raised exactly one notification.
        val caution = notifications.single()
        assertEquals("Caution", shadowOf(caution).contentTitle)
        assertEquals("Your vibration exposure today has reached 50% of the daily limit.", shadowOf(caution).contentText)

        services.provideNotificationManager().cancelAll()
        used(410_000_000_000, from = 2) // still above 50 %, which has warned today
        // Seeing 86% confirms the new reading has been processed, so the empty notification list
        // checked next is not just a reading that has not arrived yet.
        shows("86%")
        assertTrue(notifications.isEmpty())

        used(2_000_000_000_000, from = 3)
        notified()
        assertEquals("Warning", shadowOf(notifications.single()).contentTitle)
        assertEquals("Your vibration exposure today has reached 100% of the daily limit.", shadowOf(notifications.single()).contentText)

        // The notification's content intent carries the deep link. Delivering it to the running
        // activity through onNewIntent, called by reflection because that method is protected,
        // must open the info screen.
        val tap = shadowOf(notifications.single().contentIntent).savedIntent
        assertEquals("mymirka://vibrationExposureInfo", tap.dataString)
        compose.runOnUiThread { ReflectionHelpers.callInstanceMethod<Any>(compose.activity, "onNewIntent", ClassParameter.from(Intent::class.java, tap)) }
        shows("BY TOOL")
    }

    @Test
    fun theMidnightCleanUpEmptiesTheDay() {
        // A single work item must still be enqueued under the clean-up tag.
        val work = WorkManager.getInstance(host.context).getWorkInfosByTag("com.talnora.MyTalnora.cleanUp").get().single { it.state == WorkInfo.State.ENQUEUED } // one: an earlier schedule is cancelled
        // The first run must be due at the next midnight, within a minute's tolerance. For
        // example, at 22:30 the initial delay is about 90 minutes.
        assertEquals(Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()).toMillis().toDouble(),
            work.initialDelayMillis.toDouble(), 60_000.0)
        assertEquals(Duration.ofDays(1).toMillis(), work.periodicityInfo!!.repeatIntervalMillis)

        used(0, 400_000_000_000)
        shows("60%")
        // Runs CleanUpWorker directly instead of waiting for the schedule; Home must then drop to
        // 0% and the tool's stored readings must be gone.
        runBlocking { TestListenableWorkerBuilder<CleanUpWorker>(host.context).build().doWork() }
        shows("0%")
        assertTrue(runBlocking { services.provideAccumulatedVibrationDoseDao().getAll(tool.address) }.isEmpty())
        services.provideNotificationManager().cancelAll()
        // from = 1 skips adding the tool again and places the readings at start + 1 and start + 2
        // minutes, neither marked as a beginning.
        used(0, 400_000_000_000, from = 1) // the levels are back: 50 % warns again
        notified()
    }
}
