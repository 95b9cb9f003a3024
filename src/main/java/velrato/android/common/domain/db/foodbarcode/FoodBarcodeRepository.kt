package velrato.android.common.domain.db.foodbarcode

import javax.inject.Inject

/** Reads food barcodes; mapper turns one row into a barcode. */
class FoodBarcodeRepository @Inject constructor() {
    /**
     * Reads only the cursor's current row and never moves the cursor.
     */
    val mapper = { cursor: android.database.Cursor -> FoodBarcodeTable.toFoodBarcode(cursor) }
}
