/*
 * Sets dirty to 0 on the food_barcode row whose _id is the barcode's local id, leaving every other
 * column unchanged.
 */
package velrato.android.common.domain.db.foodbarcode.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodbarcode.FoodBarcodeTable
import velrato.android.common.domain.model.foodbarcode.FoodBarcode

/** Marks a barcode as sent. */
class SetFoodBarcodeClean(private val barcode: FoodBarcode) : AsyncDatabaseTransaction() {
    /**
     * update returns the number of changed rows: 1 when the row exists, 0 when none has that id.
     */
    override fun runTransaction() = database.update(FoodBarcodeTable.TABLE, ContentValues().apply { put("dirty", 0) },
        entityIdSelection("_id", barcode.localId), longArgs(barcode.localId))
}
