/*
 * Defines the banner table's columns through a builder from ActivityFunctions and creates it.
 * upgrade does nothing, so no database version changes this table.
 */
package velrato.android.common.domain.db.banner

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.createTableBuilder
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** Schema of `banner`: the clubs' banners, each valid from/till an optional time (epoch ms). */
class BannerTable : DatabaseTable {

    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) {
    }

    override fun createTable(database: SQLiteDatabase) {
        val builder = createTableBuilder(database, "db", database, "banner")
        builder.addColumn("id", TYPE.INTEGER)
        builder.addColumn("club_id", TYPE.INTEGER)
        builder.addDefaultColumns()
        listOf("title", "image", "link", "app_link", "app_link_data").forEach { builder.addColumn(it, TYPE.TEXT) }
        // The table exists only after create() runs, once every column above has been added.
        listOf("valid_from", "valid_till", "created").forEach { builder.addColumn(it, TYPE.INTEGER) }
        builder.create()
    }
}
