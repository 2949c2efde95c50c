/*
 * Drives the feedback screens of the running app through Compose semantics and checks what reaches
 * the host's server. Each test navigates to the screen through the nav controller, picks a
 * feedback type and fills fields by their index among text-editable nodes. It then sends and reads
 * back the one recorded feedback. Activities started for a result, the image picker and the
 * barcode scanner, are answered through Robolectric's activity shadow. Picked images are served by
 * a content provider registered under the test authority, and the host rule is ordered before the
 * compose rule so it is in place before MainActivity starts.
 */
package com.talnora.mymirka.feedback

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.talnora.mymirka.MainActivity
import com.talnora.mymirka.host.Host
import com.talnora.mymirka.messaging.await
import com.talnora.mymirka.messaging.has
import com.talnora.mymirka.messaging.storeTool
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.test.StandardTestDispatcher

/** The picker's side: a picked image, served with its name, type and bytes. */
class PickedImages : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every URI reports PNG; this is the mimeType the app-feedback test expects on the attachment.
     */
    override fun getType(uri: Uri) = "image/png"
    /**
     * Returns one row holding only the display name, whatever URI or projection was asked for, so
     * every attachment is named pads.png.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("pads.png")) }
    /** An image deleted after it was picked ("deleted") can no longer be opened. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        if (uri.lastPathSegment == "deleted") throw FileNotFoundException(uri.toString()) else ParcelFileDescriptor.open(IMAGE, ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * Writes are not supported: insert returns no URI, and update and delete report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    /**
     * A relative path, resolved against the test process's working directory; its bytes are what
     * the sent attachment must equal.
     */
    companion object { val IMAGE = File("stubs/data/firebase/storage/products/images/deros_1.png") }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp") // a tall phone: the whole form fits
@OptIn(ExperimentalTestApi::class)
class FeedbackTest {
    @get:Rule(order = 0)
    val host = Host()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher()) // composition coroutines resume on the main thread, as in the app

    /**
     * Matches case-insensitively, so a label drawn in upper case is still found; performClick
     * fails if more than one node matches.
     */
    private fun click(text: String) = compose.onNode(hasText(text, ignoreCase = true)).performClick()
    /**
     * Indexes all nodes with a set-text action in semantics order, so field 0 is the first
     * editable field on screen.
     */
    private fun type(field: Int, text: String) = compose.onAllNodes(hasSetTextAction())[field].performTextReplacement(text)
    /**
     * True as soon as any node labelled Send is enabled; it reads the tree once without waiting,
     * so callers wrap it in await when they expect a change.
     */
    private val sendEnabled get() = compose.onAllNodes(hasText("Send", ignoreCase = true) and isEnabled()).fetchSemanticsNodes().isNotEmpty()

    /** Home's feedback action, then the feedback type. */
    private fun open(type: String) {
        // Navigating before the activity has a nav controller would fail on the non-null assertion
        // below.
        compose.await { compose.activity.navController != null }
        compose.runOnUiThread { compose.activity.navController!!.navigate("feedback") }
        // The title may be drawn in upper case, so both spellings are accepted.
        compose.await { compose.has("App feedback".uppercase()) || compose.has("App feedback") }
        click(type)
    }

    /** Message, e-mail and country of the product form; the e-mail field is the last text field. */
    private fun fillProductForm() {
        compose.await { compose.has("Select country") }
        // Counted at call time, so the last two editable fields are found however many fields the
        // form shows above them.
        val fields = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size
        type(fields - 2, "Pad wears out fast")
        type(fields - 1, "user@example.com")
        click("Select country")
        compose.await { compose.has("Brazil") }
        click("Brazil")
    }

    /** Answers the activity started for a result with [action], as that activity would. */
    private fun answer(action: String, result: Intent) {
        val activity = shadowOf(compose.activity)
        var started: Intent? = null
        // Each poll takes the next recorded request off the shadow, so requests with another
        // action are passed over until one with the wanted action arrives.
        compose.await { started = activity.nextStartedActivityForResult?.intent?.takeIf { it.action == action }; started != null }
        // Passing the started intent back lets the shadow match the result to the request code the
        // app used.
        activity.receiveResult(started, Activity.RESULT_OK, result)
    }

    private fun sendAndAwait(): com.talnora.mymirka.host.ApiServer.Feedback {
        compose.await { sendEnabled }
        click("Send")
        // single() below fails if more than one feedback was recorded, so a double send is caught.
        compose.await { host.server.feedback.isNotEmpty() }
        return host.server.feedback.single()
    }

    @Test
    fun appFeedbackArrivesWithItsFieldsAndImage() {
        // The authority matches the content URIs the picker hands back further down.
        Robolectric.setupContentProvider(PickedImages::class.java, "com.talnora.mymirka.test.images")
        open("App feedback")
        compose.await { compose.has("Bug report") }
        // The fourth toggleable node (index 3) must come back as satisfactionLevel 4.
        compose.onAllNodes(isToggleable())[3].performClick()
        click("Bug report")
        type(0, "The list does not refresh")
        type(1, "user@example.com")
        click("Attach image")
        // An image that can no longer be read: sending fails and says so
        answer(Intent.ACTION_GET_CONTENT, Intent().setData(Uri.parse("content://com.talnora.mymirka.test.images/deleted")))
        compose.await { sendEnabled }
        click("Send")
        compose.await { compose.has("Sending feedback failed. Please try again.") }
        // The failed attempt left nothing on the server, so the second attempt must be the only
        // one recorded.
        assertTrue(host.server.feedback.isEmpty())
        click("Attach image")
        // The picker answers with the picked image
        answer(Intent.ACTION_GET_CONTENT, Intent().setData(Uri.parse("content://com.talnora.mymirka.test.images/1")))
        val sent = sendAndAwait()

        // Only the listed keys are compared, so other fields the app adds do not break the test.
        assertEquals("application", sent.kind)
        assertEquals(mapOf("satisfactionLevel" to "4", "subject" to "Bug report", "content" to "The list does not refresh", "userEmail" to "user@example.com"),
            sent.fields.filterKeys { it in setOf("satisfactionLevel", "subject", "content", "userEmail") })
        assertEquals("pads.png", sent.attachment!!.fileName)
        assertEquals("image/png", sent.attachment!!.mimeType)
        assertArrayEquals(PickedImages.IMAGE.readBytes(), sent.attachment!!.bytes)
        // The screen closes after success
        compose.await { !compose.has("Bug report") }
    }

    @Test
    fun productFeedbackForAStoredToolSendsItsNameSerialAndFirmware() {
        // The default device stores firmware 2.40, which the form is expected to send as 2.4.
        compose.storeTool()
        open("Product feedback")
        compose.await { compose.has("Select tool") }
        click("Select tool")
        compose.await { compose.has("DEROS 202370101001") }
        click("DEROS 202370101001")
        fillProductForm()
        val sent = sendAndAwait()

        assertEquals("product", sent.kind)
        // Choosing Brazil is sent as the country code BR.
        assertEquals(mapOf("productName" to "DEROS 1", "serialNumber" to "202370101001", "firmwareVersion" to "2.4", "country" to "BR", "content" to "Pad wears out fast"),
            sent.fields.filterKeys { it in setOf("productName", "serialNumber", "firmwareVersion", "country", "content") })
    }

    @Test
    fun aWrongEanCodeKeepsSendDisabledAndARightOneEnablesIt() {
        open("Product feedback")
        compose.await { compose.has("Enter EAN code") }
        // Only the last digit differs from the valid code below: under the EAN-13 rule the first
        // twelve digits, weighted 1 and 3 in turn, sum to 89, so the check digit must be 1 and
        // this code ending in 2 is wrong.
        type(0, "4006381333932")
        // Waits for the typed code to show, so Send is checked after the text took effect.
        compose.await { compose.has("4006381333932") }
        assertFalse(sendEnabled)
        type(0, "4006381333931")
        fillProductForm()
        assertEquals("4006381333931", sendAndAwait().fields["eanCode"])
    }

    @Test
    fun aScannedCodeFillsTheField() {
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.CAMERA)
        open("Product feedback")
        compose.await { compose.has("Enter EAN code") }
        // The scan button is the clickable node inside the EAN text field; the unmerged tree is
        // searched because the merged tree folds it into the field.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasSetTextAction()), useUnmergedTree = true).performClick()
        // The scanner answers with the code it read
        answer("com.google.zxing.client.android.SCAN", Intent().putExtra("SCAN_RESULT", "4006381333931").putExtra("SCAN_RESULT_FORMAT", "EAN_13"))
        // Both the field's label and the scanned code must show.
        compose.await { compose.has("EAN code") && compose.has("4006381333931") }
    }
}
