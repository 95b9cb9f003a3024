/*
 * Reads all rows not marked deleted and maps each one through CheckInBarcodeTable.toBarcode.
 */
package velrato.android.common.domain.db.checkinbarcode.operation

import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode

/** The stored check-in barcodes that are not deleted, oldest first. */
class SelectCheckInBarcodes : AsyncDatabaseOperation<List<CheckInBarcode>>() {
    /**
     * generateSequence stops at the first null, which is when moveToNext fails. toList runs inside
     * use, so the cursor closes after every row is read. With no rows, the result is an empty
     * list.
     */
    override fun run(): List<CheckInBarcode> =
        database.rawQuery("SELECT * FROM ${CheckInBarcodeTable.TABLE} WHERE deleted = 0 ORDER BY _id", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) CheckInBarcodeTable.toBarcode(cursor) else null }.toList()
        }
}
