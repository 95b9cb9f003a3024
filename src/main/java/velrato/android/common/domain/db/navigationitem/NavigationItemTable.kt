/*
 * Creates the navigation_item table through a builder. It adds an integer id and club_id, the
 * default columns, five text columns and three integer columns, then creates the table. Upgrades
 * change nothing.
 */
package velrato.android.common.domain.db.navigationitem

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.createTableBuilder
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** Schema of `navigation_item`: the club's navigation entries, some of them tiles of its home screen. */
class NavigationItemTable : DatabaseTable {

    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) {
    }

    override fun createTable(database: SQLiteDatabase) {
        val builder = createTableBuilder(database, "db", database, "navigation_item")
        builder.addColumn("id", TYPE.INTEGER)
        builder.addColumn("club_id", TYPE.INTEGER)
        builder.addDefaultColumns()
        listOf("home_screen_label", "home_screen_picture", "item_background_color", "app_link", "web_link_authentication_method")
            .forEach { builder.addColumn(it, TYPE.TEXT) }
        listOf("home_screen_visible", "home_screen_order", "pro_only").forEach { builder.addColumn(it, TYPE.INTEGER) }
        // The table exists only once create() runs, so every addColumn call must come before it.
        builder.create()
    }
}
