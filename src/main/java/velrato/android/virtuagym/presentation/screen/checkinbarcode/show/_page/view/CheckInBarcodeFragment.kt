/*
 * Shows one check-in barcode page: the name and id come from the fragment arguments, and an image
 * of the code is drawn with the ZXing-based BarcodeEncoder. Injection happens in onCreate, which
 * runs before onViewCreated. onViewCreated then sets itself as the presenter's view and reads the
 * screen width and barcode back through that view. The image size comes from the screen width. Any
 * encoding or drawing failure is logged and leaves the image empty.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.journeyapps.barcodescanner.BarcodeEncoder

import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.barcode.toBarcodeFormat
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.presenter.CheckInBarcodePresenter
import velrato.android.virtuagym.pro.wenterprisessl.R

import javax.inject.Inject

class CheckInBarcodeFragment : Fragment(), CheckInBarcodeView {

    @Inject
    lateinit var presenter: CheckInBarcodePresenter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_checkin_barcode, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Injector.fragmentComponent(this).inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val barcodeNameView = requireView().findViewById<TextView>(R.id.barcode_name)
        barcodeNameView.text = arguments?.getString(EXTRA_BARCODE_NAME)

        val barcodeView = requireView().findViewById<TextView>(R.id.barcode_id)
        barcodeView.text = arguments?.getString(EXTRA_BARCODE_ID)

        presenter.view = this

        // Runs outside the try block, so a missing type argument fails here rather than being
        // logged.
        val barcode = getBarcode()

        // Screen width minus a 64dp margin, with a 3:2 width to height ratio
        val maxWidthOfBarcode = presenter.view.getScreenWidth() - presenter.dimensionConverter.dpToPx(64f)
        // For example, a 1080px screen where dpToPx(64f) gives 192 yields width 888 and height
        // round(888 × 0.6667) = 592.
        val maxHeightOfBarcode = Math.round(maxWidthOfBarcode * 0.66666666666f)
        var bitmap: Bitmap?

        try {
            val barcodeEncoder = BarcodeEncoder()
            // The requested size is a target only, so the matrix dimensions are read back below
            // rather than assumed.
            val bitMatrix = barcodeEncoder.encode(barcode.code, barcode.type.toBarcodeFormat(), maxWidthOfBarcode, maxHeightOfBarcode)

            // Render the matrix as black pixels on a white background
            val width = bitMatrix.width
            val height = bitMatrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                // Row-major layout: a pixel (x, y) sits at y × width + x, matching the stride
                // passed to setPixels.
                val offset = y * width
                for (x in 0 until width) {
                    pixels[offset + x] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        } catch (e: Exception) {
            // Covers any exception, such as a code the type's format cannot encode; the null
            // bitmap then clears the image view.
            Logger.logException(e)
            bitmap = null
        }

        presenter.view.showBarcodeImage(bitmap)
    }

    /**
     * Gives 0 when the fragment is not attached, which makes the computed barcode width negative.
     */
    override fun getScreenWidth(): Int {
        val activity = activity
        if (activity != null) {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            return metrics.widthPixels
        } else {
            return 0
        }
    }

    override fun getBarcode(): CheckInBarcode {
        // A missing id becomes an empty string, while a missing name stays null.
        val barcodeId = arguments?.getString(EXTRA_BARCODE_ID) ?: ""
        // EXTRA_BARCODE_TYPE must be present; a missing value fails this non-null cast with an
        // exception.
        val barcodeType = arguments?.getSerializable(EXTRA_BARCODE_TYPE) as BarcodeType
        val barcodeName = arguments?.getString(EXTRA_BARCODE_NAME)
        return CheckInBarcode(barcodeId, barcodeType, barcodeName)
    }

    override fun showBarcodeImage(barCodeBitmap: Bitmap?) {
        requireView().findViewById<ImageView>(R.id.barcode_image).setImageBitmap(barCodeBitmap)
    }

    /**
     * Argument keys under which the caller stores the barcode id, name and serializable type.
     */
    companion object {
        const val EXTRA_BARCODE_ID = "extra_barcode_id"
        const val EXTRA_BARCODE_NAME = "extra_barcode_name"
        const val EXTRA_BARCODE_TYPE = "extra_barcode_type"
    }
}
