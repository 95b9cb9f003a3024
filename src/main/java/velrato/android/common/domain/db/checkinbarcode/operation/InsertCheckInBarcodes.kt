/*
 * Inserts each barcode as one row with dirty set to 1 and timestamp_edit in epoch seconds. deleted
 * keeps its default 0, so SelectCheckInBarcodes returns the new rows.
 */
package velrato.android.common.domain.db.checkinbarcode.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode

/** Stores new check-in barcodes, marked dirty so the next sync sends them. */
class InsertCheckInBarcodes(barcodes: List<CheckInBarcode>) : AsyncDatabaseListTransaction<CheckInBarcode>(barcodes) {

    override fun runForItem(item: CheckInBarcode): Int {
        val values = ContentValues().apply {
            put("barcode_id", item.barcodeId)
            put("code", item.code)
            put("type", item.type.name)
            put("label", item.label)
            put("dirty", 1)
            // Integer division truncates milliseconds to whole seconds; for example, 12345678 ms
            // becomes 12345.
            put("timestamp_edit", System.currentTimeMillis() / 1000)
        }
        // insert returns -1 on failure, so that item counts 0, and any real row id counts 1.
        return if (database.insert(CheckInBarcodeTable.TABLE, null, values) == -1L) 0 else 1
    }
}
