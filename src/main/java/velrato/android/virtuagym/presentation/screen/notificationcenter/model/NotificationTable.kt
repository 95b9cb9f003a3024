/*
 * Defines the SQLite schema of the notification table and the column names the repository queries
 * by.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.model

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** The notifications the user received. */
class NotificationTable : DatabaseTable {
    companion object {
        const val tableName = "notification"
        const val messageColumn = "message"
        const val readColumn = "is_read"
        const val timestampColumn = "timestamp"
    }

    /**
     * Message and timestamp are NOT NULL, while is_read has no constraint.
     */
    override fun createTable(database: SQLiteDatabase) = DatabaseUtils.createTable(database, tableName).run {
        addIdColumn()
        addConstrainedColumn(messageColumn, TYPE.TEXT, CONSTRAINT.NOTNULL)
        addColumn(readColumn, TYPE.INTEGER)
        addConstrainedColumn(timestampColumn, TYPE.INTEGER, CONSTRAINT.NOTNULL)
        create()
    }

    /**
     * No migration runs for any older version.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) {}
}
