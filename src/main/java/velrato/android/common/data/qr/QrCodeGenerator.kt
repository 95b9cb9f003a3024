package velrato.android.common.data.qr

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder
import javax.inject.Inject

/** Draws text as a square QR code bitmap, black on white. */
class QrCodeGenerator @Inject constructor() {

    /** Throws ZXing's WriterException when the content does not fit a QR code. */
    fun generate(content: String, size: Int, errorCorrectionLevel: ErrorCorrectionLevel): Bitmap {
        // A margin of 1 keeps a one-module quiet zone, narrower than ZXing's default.
        val hints = mapOf(EncodeHintType.ERROR_CORRECTION to errorCorrectionLevel, EncodeHintType.MARGIN to 1)
        // Width and height are both size, so the bitmap is square; ZXing may pad the code inside
        // it.
        return BarcodeEncoder().createBitmap(QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints))
    }
}
