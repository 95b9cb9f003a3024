package velrato.android.coaching.domain.db.client

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/** The coach's clients known on this device, one row per club member. */
class CoachClientTable : DatabaseTable {
    override fun createTable(database: SQLiteDatabase) = database.execSQL(
        "CREATE TABLE IF NOT EXISTS $TABLE (member_id INTEGER PRIMARY KEY, club_id INTEGER, firstname TEXT, lastname TEXT, email TEXT)")

    /**
     * An upgrade only creates the table if it is missing; existing rows and columns stay as they
     * are.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = createTable(db)

    companion object {
        const val TABLE = "coach_client"
    }
}
