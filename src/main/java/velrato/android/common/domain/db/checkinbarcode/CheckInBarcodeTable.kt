/*
 * Creates checkin_barcode and maps its rows back to CheckInBarcode. InsertCheckInBarcodes and
 * SelectCheckInBarcodes use TABLE and toBarcode, so these column names must match the ones they
 * read and write.
 */
package velrato.android.common.domain.db.checkinbarcode

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode

/** The user's own check-in barcodes; barcode_id is the server's id, set once the row is sent. */
class CheckInBarcodeTable : DatabaseTable {

    override fun createTable(database: SQLiteDatabase) {
        DatabaseUtils.createTable(database, TABLE).apply {
            addIdColumn()
            addColumn("barcode_id", DatabaseUtils.TYPE.INTEGER)
            // Because code is NOT NULL, an insert with a null code fails and InsertCheckInBarcodes
            // counts that item as 0.
            addConstrainedColumn("code", DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
            addColumn("type", DatabaseUtils.TYPE.TEXT)
            addColumn("label", DatabaseUtils.TYPE.TEXT)
            addDefaultColumns()
        }.create()
    }

    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit

    companion object {
        const val TABLE = "checkin_barcode"

        /**
         * A NULL barcode_id stays null. type must hold an enum name as written by type.name, since
         * valueOf throws on any other text. A missing column throws IllegalArgumentException.
         */
        fun toBarcode(cursor: Cursor) = CheckInBarcode(
            if (cursor.isNull(cursor.getColumnIndexOrThrow("barcode_id"))) null else cursor.getLong(cursor.getColumnIndexOrThrow("barcode_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("code")),
            BarcodeType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type"))),
            cursor.getString(cursor.getColumnIndexOrThrow("label")))
    }
}
