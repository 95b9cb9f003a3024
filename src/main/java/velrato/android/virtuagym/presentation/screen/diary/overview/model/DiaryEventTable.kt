/*
 * Defines the SQLite schema of the booked-event table whose column names the diary's event query
 * reads. createTable builds it through DatabaseUtils' table builder, and upgrade leaves an
 * existing table unchanged for every old version.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** The user's booked schedule events. */
class DiaryEventTable : DatabaseTable {
    companion object {
        const val tableName = "diary_event"
        const val guidColumn = "guid"
        const val nameColumn = "name"
        const val startColumn = "start_seconds"
        const val clubIdColumn = "club_id"
    }

    override fun createTable(database: SQLiteDatabase) = DatabaseUtils.createTable(database, tableName).run {
        addIdColumn()
        // The unique constraint keeps each guid to a single row.
        addConstrainedColumn(guidColumn, TYPE.TEXT, CONSTRAINT.NOTNULL, CONSTRAINT.UNIQUE)
        addColumn(nameColumn, TYPE.TEXT)
        // Not null, since the diary query filters and orders on this column.
        addConstrainedColumn(startColumn, TYPE.INTEGER, CONSTRAINT.NOTNULL)
        addColumn(clubIdColumn, TYPE.INTEGER)
        create()
    }

    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) {}
}
