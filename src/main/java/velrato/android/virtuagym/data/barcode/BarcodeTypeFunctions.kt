package velrato.android.virtuagym.data.barcode

import com.google.zxing.BarcodeFormat
import velrato.android.common.data.barcode.BarcodeType

/** The ZXing format a barcode of this type is drawn in: Code 128 holds any printable ASCII code. */
fun BarcodeType.toBarcodeFormat(): BarcodeFormat = when (this) {
    // The when must cover every BarcodeType, so a new type needs its own format here.
    BarcodeType.ANY -> BarcodeFormat.CODE_128
}
