/*
 * Defines the food_instance schema and converts between its rows and FoodInstance objects.
 * createTable builds the table, toFoodInstance reads one cursor row, and toContentValues gives the
 * values for an insert or update. The two converters use the same column names, so a renamed
 * column has to change in both.
 */
package velrato.android.common.domain.db.foodinstance

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.TYPE
import velrato.android.common.domain.model.foodinstance.FoodInstance

/** Eaten foods: inst_id is the server's id, food_id / local_food_id the food definition's remote / local id. */
class FoodInstanceTable : DatabaseTable {

    override fun createTable(database: SQLiteDatabase) {
        DatabaseUtils.createTable(database, TABLE).apply {
            addIdColumn()
            addColumn("inst_id", TYPE.INTEGER)
            addColumn("food_id", TYPE.TEXT)
            addColumn("local_food_id", TYPE.INTEGER)
            addColumn("amount", TYPE.REAL)
            addColumn("timestamp", TYPE.INTEGER)
            addColumn("last_modified", TYPE.INTEGER)
            addDefaultColumns()
        }.create()
    }

    /**
     * Keeps the table unchanged on every database upgrade, whatever the old version.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit

    companion object {
        const val TABLE = "food_instance"

        /**
         * Reads columns by name, so their order in the cursor does not matter. timestamp and
         * last_modified hold milliseconds wrapped by Timestamp.fromMillis, and deleted counts as
         * true only for the value 1.
         */
        fun toFoodInstance(c: Cursor) = FoodInstance(c.getLong(c.getColumnIndexOrThrow("_id")), c.getLong(c.getColumnIndexOrThrow("inst_id")),
            c.getString(c.getColumnIndexOrThrow("food_id")), c.getLong(c.getColumnIndexOrThrow("local_food_id")),
            c.getDouble(c.getColumnIndexOrThrow("amount")), Timestamp.fromMillis(c.getLong(c.getColumnIndexOrThrow("timestamp"))),
            Timestamp.fromMillis(c.getLong(c.getColumnIndexOrThrow("last_modified"))), c.getInt(c.getColumnIndexOrThrow("deleted")) == 1)

        /**
         * Leaves out _id, so an insert gets a new local row id. deleted is written as 1 or 0 to
         * match what toFoodInstance expects.
         */
        fun toContentValues(i: FoodInstance) = ContentValues().apply {
            put("inst_id", i.remoteId); put("food_id", i.foodDefinitionRemoteId); put("local_food_id", i.foodDefinitionLocalId)
            put("amount", i.amount); put("timestamp", i.timestamp.millis); put("last_modified", i.lastModified.millis)
            put("deleted", if (i.deleted) 1 else 0)
        }
    }
}
