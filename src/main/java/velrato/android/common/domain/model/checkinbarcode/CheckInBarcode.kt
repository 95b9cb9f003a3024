/*
 * Holds a check-in barcode's code, type and optional label; the shorter constructor always leaves
 * barcodeId null, while the longer one accepts an id that may also be null.
 */
package velrato.android.common.domain.model.checkinbarcode

import velrato.android.common.data.barcode.BarcodeType

class CheckInBarcode {

    val barcodeId: Long?
    val code: String
    val type: BarcodeType
    val label: String?

    constructor(barcodeId: Long?, code: String, type: BarcodeType, label: String?) {
        this.barcodeId = barcodeId
        this.code = code
        this.type = type
        this.label = label
    }

    constructor(code: String, type: BarcodeType, label: String?) {
        barcodeId = null
        this.code = code
        this.type = type
        this.label = label
    }

}
