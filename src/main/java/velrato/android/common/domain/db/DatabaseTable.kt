package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase

/** One table of the app's database: created on install, upgraded step by step from older versions. */
interface DatabaseTable {
    fun createTable(database: SQLiteDatabase)

    /**
     * oldVersion is the schema version the installed database had before this upgrade.
     */
    fun upgrade(db: SQLiteDatabase, oldVersion: Int)
}
