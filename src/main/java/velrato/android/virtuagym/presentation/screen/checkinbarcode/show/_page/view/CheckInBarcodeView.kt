/*
 * Lets the page presenter read screen width and the barcode, and show its image or none.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view

import android.graphics.Bitmap

import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode

interface CheckInBarcodeView {
    fun getScreenWidth(): Int
    fun getBarcode(): CheckInBarcode
    fun showBarcodeImage(barCodeBitmap: Bitmap?)
}
