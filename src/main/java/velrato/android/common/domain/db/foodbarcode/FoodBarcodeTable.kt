/*
 * Creates food_barcode with an autoincrement _id, the food definition id, the barcode text and the
 * sync columns. toFoodBarcode maps a row back into a FoodBarcode.
 */
package velrato.android.common.domain.db.foodbarcode

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.TYPE
import velrato.android.common.domain.model.foodbarcode.FoodBarcode

/** Barcodes of food definitions (by local id); dirty until sent. */
class FoodBarcodeTable : DatabaseTable {

    override fun createTable(database: SQLiteDatabase) {
        DatabaseUtils.createTable(database, TABLE).apply {
            addIdColumn()
            addColumn("food_definition_id", TYPE.INTEGER)
            addColumn("barcode", TYPE.TEXT)
            addDefaultColumns()
        }.create()
    }

    /**
     * There are no upgrade steps, so older database versions leave this table as it is.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit

    companion object {
        const val TABLE = "food_barcode"

        /**
         * Reads _id, food_definition_id and barcode by name, so the cursor must contain all three
         * columns. getColumnIndexOrThrow throws IllegalArgumentException otherwise.
         */
        fun toFoodBarcode(c: Cursor) = FoodBarcode(c.getLong(c.getColumnIndexOrThrow("_id")),
            c.getLong(c.getColumnIndexOrThrow("food_definition_id")), c.getString(c.getColumnIndexOrThrow("barcode")))
    }
}
