/*
 * Marks the activities tied to the given event ids as done and dirty, with a fresh modified time,
 * skipping rows already deleted. It returns the number of rows updated.
 */
package velrato.android.activity_core.domain.db.activity.operation

import app.ble.receiver.QueryStringUtils
import android.content.ContentValues
import android.database.DatabaseUtils
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class MarkActivitiesDoneByEventId(private val eventIds: List<String>) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        val values = ContentValues()
        values.put(ActivityTable.doneColumn, 1)
        values.put(ActivityTable.dirtyColumn, 1)
        values.put(ActivityTable.modifiedColumn, System.currentTimeMillis())
        // Event ids are escaped as SQL string literals.
        val where = QueryStringUtils.appendStringsAndBuild(StringBuilder().append(ActivityTable.eventIdColumn).append(" IN (").append(eventIds.joinToString(",") { DatabaseUtils.sqlEscapeString(it) }).append(") AND "), ActivityTable.deletedColumn, " = 0")
        val whereArgs: Array<String> = arrayOf()
        return database.update("actinst", values, where, whereArgs)
    }
}
