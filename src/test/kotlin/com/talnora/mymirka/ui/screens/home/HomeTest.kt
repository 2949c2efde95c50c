/*
 * Exercises Home through MainActivity under Robolectric: listing stored tools, adding one through
 * the Add tool dialog or the first-tool banner, refusing the Bluetooth permission, and recovering
 * when the configuration data is missing. Tests seed or read the tool store through the App's
 * service locator and place a DEROS nearby only after permissions are answered. They poll the UI
 * with until and shown, which advance the main looper on each check. In HomeDataMissingTest a rule
 * ordered between Host and the compose rule sets the data directory property before the activity
 * starts, and the test later points it at a prepared copy.
 */
package com.talnora.mymirka.ui.screens.home

import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talnora.mymirka.App
import com.talnora.mymirka.MainActivity
import com.talnora.mymirka.host.Host
import com.talnora.mymirka.host.StandInTool
import com.talnora.mymirka.host.StandInTools
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS

/** Home: My tools, Add tool (scan, pick, open) and the first-tool banner, through MainActivity and NavGraph. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0)
    val host = Host()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, so the DAO is fetched from the App's service locator at each use, after
     * the rules have started.
     */
    private val dao get() = (host.context as App).serviceLocator.provideMyToolsDao()
    /**
     * Its address is the key opensTheStoredTool reads the stored row by, and its name is the text
     * the add tests click and check.
     */
    private val deros = StandInTool(name = "DEROS 202370101001", serial = "202370101001", model = "DEROS", secret = Host.secret("D"))

    /** Waits, with the main looper advanced, until [done] holds. */
    private fun until(done: () -> Boolean) = compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(100, MILLISECONDS); done() }

    /**
     * Searches the merged tree and needs only one match, so text shown in several places still
     * passes. Like until, it gives up after 20 seconds.
     */
    private fun shown(text: String) = until { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The user answers the Bluetooth permission prompt. */
    private fun answerPermissions(grant: Boolean) {
        val activity = compose.activity
        // Waits until the activity has recorded a permission request, which may only appear after
        // the looper runs.
        until { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // On grant, the permissions are given to the shadow application before the result arrives,
        // so later checks by the app see them as held. On deny, nothing is granted.
        if (grant) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every requested permission gets the same result; for two permissions that is [GRANTED,
        // GRANTED] or [DENIED, DENIED].
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    }

    /** The picked tool is stored, connected (the stand-in is unlocked) and open on the tool screen. */
    private fun opensTheStoredTool() {
        // Both conditions must hold together, so the wait ends only once the tool screen is open
        // and the tool has been unlocked.
        until { compose.activity.navController?.currentDestination?.route == "tool" && deros.unlocked }
        // The row is read by the tool's address and must carry its name. A missing row gives null,
        // which fails the equality.
        assertEquals("DEROS 202370101001", runBlocking { dao.read(deros.address) }?.name)
        shown("DEROS 202370101001")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding
    fun listsTheStoredToolsWithProductNamesAndTheConnectedOne() {
        runBlocking {
            // Seeded before any UI polling. The first row is CONNECTED and the second keeps
            // Device's default state, so the Connected label can only come from the first.
            dao.add(Device("DEROS 202370101001", "D4:CA:6E:00:00:01", State.CONNECTED, "202370101001", rawModel = "DEROS"))
            dao.add(Device("LEROS 202370201001", "D4:CA:6E:00:00:02", serialNumber = "202370201001", rawModel = "LEROS"))
        }
        // The row names contain neither DEROS 1 nor LEROS 2, so these texts must come from the
        // product data.
        shown("DEROS 1")
        shown("LEROS 2")
        shown("Connected")
        // A downloaded image that no longer decodes shows no image; the tool still opens
        val products = (host.context as App).serviceLocator.provideProductManager()
        // Waits until at least one downloaded product image exists as a file, so there is
        // something to overwrite.
        until { products.all().orEmpty().any { it.image?.let(::File)?.exists() == true } }
        // Every existing image file is replaced by ten zero bytes.
        products.all().orEmpty().mapNotNull { it.image?.let(::File) }.filter { it.exists() }.forEach { it.writeBytes(ByteArray(10)) }
        compose.onNodeWithText("LEROS 202370201001").performClick()
        until { compose.activity.navController?.currentDestination?.route == "tool" }
        // The LEROS row was stored without CONNECTED, so its tool screen offers Connect.
        shown("Connect")
    }

    @Test
    fun addToolScansAddsThePickedToolAndOpensIt() {
        compose.onNodeWithText("Add tool").performClick()
        // The tool is placed nearby only after the grant.
        answerPermissions(grant = true)
        StandInTools.placeNearby(host.context, deros)
        shown("DEROS 202370101001")
        compose.onNodeWithText("DEROS 202370101001").performClick()
        opensTheStoredTool()
    }

    @Test
    fun firstToolBannerAddsTheToolFoundNearbyAndOpensIt() {
        // No click comes first, so the request answered here is the one Home makes on its own
        // after launch.
        answerPermissions(grant = true)
        StandInTools.placeNearby(host.context, deros)
        // The banner text carries the tool's name, which shows the tool was found without opening
        // the dialog.
        shown("DEROS 202370101001 found. Do you want to add your first tool?")
        compose.onNodeWithText("ADD").performClick()
        opensTheStoredTool()
    }

    @Test
    fun deniedPermissionsShowWhyInTheSelectDeviceDialog() {
        compose.onNodeWithText("Add tool").performClick()
        // After refusal the dialog shows its reason, and its Can't see your tool? link still leads
        // to the troubleshoot route.
        answerPermissions(grant = false)
        shown("The nearby devices permission is needed to find and connect tools.")
        compose.onNodeWithText("Can't see your tool?").performClick()
        until { compose.activity.navController?.currentDestination?.route == "troubleshoot" }
    }
}

/** Without the configuration data Home shows DataMissing; Try again loads it once it is there. */
@RunWith(RobolectricTestRunner::class)
class HomeDataMissingTest {
    @get:Rule(order = 0)
    val host = Host()

    /**
     * Ordered between Host (0) and the compose rule (2), so the property is set before
     * MainActivity starts. It is cleared after the test, so later tests see no override.
     */
    @get:Rule(order = 1)
    val noData = object : ExternalResource() {
        override fun before() { System.setProperty("mymirka.firebase.dir", "target/no-data") }
        override fun after() { System.clearProperty("mymirka.firebase.dir") }
    }

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun dataMissingShowsTryAgainWhichLoadsTheData() {
        // Only requires that the failure text is displayed; the looper is not advanced here.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Failed to load configuration data.").fetchSemanticsNodes().isNotEmpty() }
        // The failed product list read ends the products' flow with its error
        val products = (compose.activity.application as App).serviceLocator.provideProductManager()
        // Collects the product flow on IO inside runCatching, so a flow that ends with an error
        // becomes a failed Result instead of an exception in the test.
        val read = CoroutineScope(Dispatchers.IO).async { runCatching { products.getAll().first() } }
        // The main looper is advanced while waiting, in case the read depends on work posted
        // there.
        compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(100, MILLISECONDS); read.isCompleted }
        assertTrue(runBlocking { read.await() }.isFailure)
        // The data is there but for one product image (LEROS 2's)
        val data = File("target/one-image-missing").apply { deleteRecursively(); File("stubs/data/firebase").copyRecursively(this) }
        File(data, "storage/products/images/leros_2.png").delete()
        // Changing the property after launch lets Try again load from the new directory. The
        // noData rule's after() clears it.
        System.setProperty("mymirka.firebase.dir", data.path)
        compose.onNodeWithText("Try again").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Add tool").fetchSemanticsNodes().isNotEmpty() }
        // The other products still get their downloaded images
        compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(100, MILLISECONDS); products.all().orEmpty().any { it.name == "AOS-B 3" && it.image?.let(::File)?.exists() == true } }
        // single fails unless exactly one product is named LEROS 2, and that product's image must
        // be null because its file was deleted.
        assertEquals(null, products.all().orEmpty().single { it.name == "LEROS 2" }.image)
    }
}
