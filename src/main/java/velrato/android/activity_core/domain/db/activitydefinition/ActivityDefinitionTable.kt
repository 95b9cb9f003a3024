package velrato.android.activity_core.domain.db.activitydefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/** The activity definitions (exercises) known to the app, one row per server id. */
object ActivityDefinitionTable : DatabaseTable {
    const val tableName = "actdef"
    const val id = "actdefid"
    const val name = "name"
    const val type = "type"
    const val clubId = "club_id"
    const val userId = "user_id"
    const val supportsOneRepMax = "supports_one_rep_max"

    override fun createTable(database: SQLiteDatabase) {
        database.execSQL("create table $tableName (_id integer primary key autoincrement, $id integer not null unique, $name text, $type integer, $clubId integer, $userId integer, $supportsOneRepMax integer);")
    }

    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
