/*
 * Creates food_definition and converts between its rows and FoodDefinition objects:
 * toContentValues writes a definition's fields and toFoodDefinition reads them back. Neither
 * writes _id or dirty, so an insert gets a new autoincrement id and an update leaves dirty
 * unchanged. An insert leaves dirty at its default 0. getColumnIndexOrThrow makes every read
 * column mandatory in the cursor.
 */
package velrato.android.common.domain.db.fooddefinition

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import org.json.JSONObject
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.TYPE
import velrato.android.common.domain.model.fooddefinition.FoodDefinition

/** Food definitions: food_id and url_id are the server's ids, set once the row is sent; image holds bytes not yet uploaded. */
class FoodDefinitionTable : DatabaseTable {

    override fun createTable(database: SQLiteDatabase) {
        DatabaseUtils.createTable(database, TABLE).apply {
            addIdColumn()
            // Eleven TEXT columns, added in this order. nutrition_values holds a JSON object, and
            // meal_products is kept as plain text.
            listOf("food_id", "url_id", "uuid", "name", "brand", "searchfield", "image_id", "description", "group_code",
                "nutrition_values", "meal_products").forEach { addColumn(it, TYPE.TEXT) }
            addColumn("image", TYPE.BLOB)
            addColumn("type", TYPE.INTEGER)
            addColumn("coach_id", TYPE.INTEGER)
            addDefaultColumns()
        }.create()
    }

    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit

    companion object {
        const val TABLE = "food_definition"

        /**
         * Returns null for a NULL column instead of whatever the cursor would give for it.
         */
        private fun Cursor.text(column: String) = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }

        fun toFoodDefinition(cursor: Cursor) = FoodDefinition().apply {
            localIdLong = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
            remoteId = cursor.text("food_id")
            urlId = cursor.text("url_id")
            uuid = cursor.text("uuid")
            name = cursor.text("name")
            brand = cursor.text("brand")
            searchField = cursor.text("searchfield")
            imageId = cursor.text("image_id")
            description = cursor.text("description")
            groupCode = cursor.text("group_code")
            mealProducts = cursor.text("meal_products")
            // A stored {"fat":1.5} becomes a map with fat set to 1.5. NULL gives an empty map, and
            // a value that can't be read as a number throws JSONException.
            nutritionValues = cursor.text("nutrition_values")?.let { json -> JSONObject(json).let { o -> o.keys().asSequence().associateWith { o.getDouble(it) } } }.orEmpty()
            image = cursor.getColumnIndexOrThrow("image").let { if (cursor.isNull(it)) null else cursor.getBlob(it) }
            type = cursor.getInt(cursor.getColumnIndexOrThrow("type"))
            localCoachId = cursor.getColumnIndexOrThrow("coach_id").let { if (cursor.isNull(it)) null else cursor.getLong(it) }
            // The deleted column is read into localStatus, and toContentValues writes it back
            // there.
            localStatus = cursor.getInt(cursor.getColumnIndexOrThrow("deleted"))
            timestampEdit = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp_edit"))
        }

        fun toContentValues(d: FoodDefinition) = ContentValues().apply {
            put("food_id", d.remoteId); put("url_id", d.urlId); put("uuid", d.uuid); put("name", d.name); put("brand", d.brand)
            put("searchfield", d.searchField); put("image_id", d.imageId); put("description", d.description)
            put("group_code", d.groupCode); put("meal_products", d.mealProducts); put("image", d.image); put("type", d.type)
            // An empty map is stored as {}, which toFoodDefinition reads back as an empty map, so
            // the map round-trips unchanged.
            put("nutrition_values", JSONObject(d.nutritionValues).toString()); put("coach_id", d.localCoachId)
            put("deleted", d.localStatus); put("timestamp_edit", d.timestampEdit)
        }
    }
}
