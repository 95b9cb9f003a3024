/*
 * Robolectric tests for creating and showing check-in barcodes, with a local API server started
 * for each test. The creation screen is filled through its EditTexts. The tests check what
 * validation rejects, what is stored locally with no server id, and that a sync sends the code and
 * writes the returned id back. The display test draws stored barcodes and reads the first image
 * back with ZXing. This needs native graphics mode so the bitmap has real pixels.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.domain.db.checkinbarcode.operation.InsertCheckInBarcodes
import velrato.android.common.domain.db.checkinbarcode.operation.SelectCheckInBarcodes
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.injection.CommonInjector
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Idles the main looper until the condition holds (work on other threads posts back to it). */
internal fun waitFor(condition: () -> Boolean) {
    // The wait gives up after five seconds with a "timed out" assertion failure.
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        // The sleep lets background threads post their results, and the idle then runs them on the
        // main looper.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The text ZXing reads back from a drawn barcode or QR code. */
internal fun decode(image: ImageView): String {
    // Assumes the view shows a BitmapDrawable; any other drawable fails the cast.
    val bitmap: Bitmap = (image.drawable as BitmapDrawable).bitmap
    // Copies ARGB pixels row by row, with the bitmap width as the stride, into the layout
    // RGBLuminanceSource expects.
    val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
    // TRY_HARDER makes ZXing search more thoroughly. If no code is found, decode throws instead of
    // returning.
    return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true)).text
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckInBarcodeScreensTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own server, and stop shuts
     * it down afterwards.
     */
    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    /**
     * Fills in the code and the "My gym" label, then taps save. The activity is returned so
     * callers can check whether it finished.
     */
    private fun save(code: String): CheckInCheckInBarcodeCreateActivity {
        val activity = Robolectric.buildActivity(CheckInCheckInBarcodeCreateActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.barcode_id).setText(code)
        activity.findViewById<EditText>(R.id.barcode_name).setText("My gym")
        activity.findViewById<android.view.View>(R.id.button).performClick()
        return activity
    }

    @Test
    fun validCodeIsStoredAndSentOnTheNextSync() {
        val activity = save("GYM-0042")
        waitFor { activity.isFinishing }
        assertNull(activity.findViewById<EditText>(R.id.barcode_id).error)
        val stored = SelectCheckInBarcodes().run().single()
        // A freshly saved barcode has no server id until a sync runs.
        assertEquals(listOf("GYM-0042", "My gym", null), listOf(stored.code, stored.label, stored.barcodeId))

        CommonInjector.get().syncWorkerManager().startSync(0)
        // The test waits until the sync writes the server's id back into the local row.
        waitFor { SelectCheckInBarcodes().run().single().barcodeId != null }
        val sent = server.collection("checkin_barcode").values.single()
        // The server receives the code with type "ANY" and the label, and the id it assigned must
        // match the local row.
        assertEquals(listOf("GYM-0042", "ANY", "My gym"), listOf(sent.getString("code"), sent.getString("type"), sent.getString("label")))
        assertEquals(sent.getLong("id"), SelectCheckInBarcodes().run().single().barcodeId)
    }

    @Test
    fun emptyOrUnencodableCodeShowsItsErrorAndIsNotStored() {
        // The cases are a blank space, a non-ASCII character and 81 digits. The first gets the
        // empty-value error and the other two the cannot-encode error.
        for ((code, error) in listOf(" " to "Please enter a value", "Café" to "This code can't be shown as a barcode", "9".repeat(81) to "This code can't be shown as a barcode")) {
            val activity = save(code)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(error, activity.findViewById<EditText>(R.id.barcode_id).error?.toString())
            assertFalse(activity.isFinishing)
        }
        // None of the rejected codes reached the database.
        assertTrue(SelectCheckInBarcodes().run().isEmpty())
    }

    @Test
    fun storedBarcodeIsShownAsAnImageThatDecodesBackToTheCode() {
        InsertCheckInBarcodes(listOf(CheckInBarcode("GYM-0042", BarcodeType.ANY, "My gym"), CheckInBarcode("CARD 7", BarcodeType.ANY, null))).run()
        // visible() attaches the window so the image views are laid out and drawn.
        val activity = Robolectric.buildActivity(CheckInBarcodesActivity::class.java).setup().visible().get()
        waitFor { activity.findViewById<ImageView>(R.id.barcode_image)?.drawable != null }
        // Only the first stored barcode is decoded and checked.
        assertEquals("GYM-0042", decode(activity.findViewById(R.id.barcode_image)))
    }
}
