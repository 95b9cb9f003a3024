package velrato.android.common.domain.db.club

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import javax.inject.Inject

/** The clubs the user is a member of, stored by id with their name (the club table). */
class ClubRepository @Inject constructor() {

    class Table : DatabaseTable {
        /**
         * IF NOT EXISTS keeps a repeated create from failing. id is the primary key, so there is
         * one row per club id.
         */
        override fun createTable(database: SQLiteDatabase) =
            database.execSQL("CREATE TABLE IF NOT EXISTS club (id INTEGER PRIMARY KEY, name TEXT)")

        override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
    }
}
