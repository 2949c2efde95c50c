/*
 * The app's host here, Robolectric, set up as a phone with the app's outside world: Bluetooth on,
 * the stand-in API server on this machine at the port of BuildConfig.API_BASE_URL, and stand-in
 * tools nearby. Used by the README's start (StartApp) and by the tests.
 */
package com.talnora.mymirka.host

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.talnora.mymirka.BuildConfig
import org.junit.rules.ExternalResource
import org.json.JSONObject
import java.io.File
import java.net.URI

class Host : ExternalResource() {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    /** The stand-in API server; what it receives is also written to target/api-server. */
    val server = ApiServer.fromFirebaseConfig(outDir = File("target/api-server"))

    override fun before() {
        StandInTools.bluetooth(true)
        URI(BuildConfig.API_BASE_URL).takeIf { it.host == "127.0.0.1" }?.let { server.start(it.port) }
    }

    override fun after() {
        server.stop()
    }

    companion object {
        /** The unlock secret that the Firebase stand-in's config holds for a model family. */
        fun secret(family: String): String =
            JSONObject(File(System.getProperty("mymirka.firebase.dir", "stubs/data/firebase"), "database/default.json").readText())
                .getJSONObject("secrets").getString(family)

        /** The texts that the screen shows, top to bottom. */
        fun texts(compose: ComposeTestRule): List<String> =
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes()
                .sortedBy { it.boundsInRoot.top }
                .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

        /** Draws the activity's window into a PNG (native graphics). */
        fun screenshot(activity: Activity, file: File): File {
            val root = activity.window.decorView.rootView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}
