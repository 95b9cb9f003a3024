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
    const val equipment = "equipment"
    const val met = "met"
    const val primaryMuscleKeys = "musc_prim_keys"
    const val secondaryMuscleKeys = "musc_sec_keys"

    override fun createTable(database: SQLiteDatabase) {
        // actdefid is unique, so insert-or-replace overwrites a definition instead of duplicating
        // it. In the view, types other than 1 and 2 give a NULL activitytype.
        database.execSQL("create table $tableName (_id integer primary key autoincrement, $id integer not null unique, $name text, $type integer, $clubId integer, $userId integer, " +
            "thumbnail text, thumbnail_female text, equipment text, pro integer, met real, musc_prim_keys text, musc_sec_keys text, $supportsOneRepMax integer);")
        // The workout screens read definitions joined to their activities under this name, with the type as its key.
        database.execSQL("create view activitydef as select actdefid, name, case $type when 1 then 'strength' when 2 then 'cardio' end as activitytype, " +
            "thumbnail, thumbnail_female, equipment, pro, met, musc_prim_keys, musc_sec_keys from $tableName;")
    }

    /**
     * Existing databases keep their tables as they are, so a column added in createTable reaches
     * only new installs.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
