/*
 * Creates the heart rate session table; upgrade has no steps, so the schema is only what
 * createTable builds.
 */
package velrato.android.activity_core.domain.db.activityheartratesession

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/** Heart rate sessions, one row per recorded activity (actinst._id); dirty until posted. */
object ActivityHeartRateSessionTable : DatabaseTable {
    const val tableName = "activity_heart_rate_session"
    const val activityLocalId = "activity_local_id"
    const val heartRateValues = "heart_rate_values"
    const val dirty = "dirty"

    override fun createTable(database: SQLiteDatabase) {
        // dirty defaults to 1, so a row inserted without it counts as not yet sent;
        // heart_rate_values holds the JSON text.
        database.execSQL("create table $tableName (_id integer primary key autoincrement, $activityLocalId integer not null, $heartRateValues text, $dirty integer default 1);")
    }

    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
