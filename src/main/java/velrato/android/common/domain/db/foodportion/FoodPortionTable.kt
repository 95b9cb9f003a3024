/*
 * Defines the food_portion schema and maps a cursor row to a FoodPortion. toFoodPortion reads, by
 * name, the columns that createTable adds.
 */
package velrato.android.common.domain.db.foodportion

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.TYPE
import velrato.android.common.domain.model.foodportion.FoodPortion

/** Portions of food definitions (local_food_id); portion_id is the server's id, null until sent. */
class FoodPortionTable : DatabaseTable {

    override fun createTable(database: SQLiteDatabase) {
        DatabaseUtils.createTable(database, TABLE).apply {
            addIdColumn()
            addColumn("portion_id", TYPE.INTEGER)
            addColumn("local_food_id", TYPE.INTEGER)
            addColumn("name", TYPE.TEXT)
            addColumn("amount", TYPE.REAL)
            addDefaultColumns()
        }.create()
    }

    /**
     * Upgrades leave this table as it is.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit

    companion object {
        const val TABLE = "food_portion"

        /**
         * portion_id is checked with isNull because getLong returns a primitive and can never give
         * null. A column missing from the cursor makes getColumnIndexOrThrow throw.
         */
        fun toFoodPortion(c: Cursor) = FoodPortion(c.getLong(c.getColumnIndexOrThrow("_id")),
            c.getColumnIndexOrThrow("portion_id").let { if (c.isNull(it)) null else c.getLong(it) },
            c.getLong(c.getColumnIndexOrThrow("local_food_id")), c.getString(c.getColumnIndexOrThrow("name")),
            c.getDouble(c.getColumnIndexOrThrow("amount")))
    }
}
