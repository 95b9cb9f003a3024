package velrato.android.common.domain.db.foodportion

import javax.inject.Inject

/** Reads food portions; mapper turns one row into a portion. */
class FoodPortionRepository @Inject constructor() {
    /**
     * Reads only the cursor's current row and never moves the cursor.
     */
    val mapper = { cursor: android.database.Cursor -> FoodPortionTable.toFoodPortion(cursor) }
}
