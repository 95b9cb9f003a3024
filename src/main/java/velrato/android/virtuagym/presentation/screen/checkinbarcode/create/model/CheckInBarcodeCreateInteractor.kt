package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.model

import android.content.Context
import com.google.zxing.MultiFormatWriter
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.virtuagym.data.barcode.toBarcodeFormat
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** Checks a new check-in barcode before it is stored. */
class CheckInBarcodeCreateInteractor @Inject constructor(private val context: Context) {

    /**
     * The error to show on the id field, or null when the code is fine: it must not be blank and its
     * type's format must be able to draw it (Code 128 takes up to 80 ASCII characters).
     */
    fun validate(barcode: CheckInBarcode): String? = when {
        // Blank is checked first, so an empty code never reaches the writer.
        barcode.code.isBlank() -> context.getString(R.string.validate_please_enter_value)
        !canEncode(barcode) -> context.getString(R.string.check_in_barcode_invalid)
        else -> null
    }

    private fun canEncode(barcode: CheckInBarcode) = try {
        // Only IllegalArgumentException counts as not encodable; any other exception propagates to
        // the caller.
        MultiFormatWriter().encode(barcode.code, barcode.type.toBarcodeFormat(), 1, 1)
        true
    } catch (e: IllegalArgumentException) {
        false
    }
}
