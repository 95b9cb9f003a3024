/*
 * Soft-deletes every activity of a plan instance, matched by either the remote or the local id.
 * The rows get deleted and dirty set to 1 and a fresh modified time. This includes rows already
 * done or already deleted, and the call returns the number of rows updated.
 */
package velrato.android.activity_core.domain.db.activity.operation

import app.ble.receiver.QueryStringUtils
import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class MarkActivitiesDeletedByPlanInstance(private val planInstanceLocalId: Long, private val planInstanceId: Long) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        // The dirty flag and modified time go with the deleted flag in the same update.
        val values = ContentValues().apply {
            put(ActivityTable.deletedColumn, 1)
            put(ActivityTable.dirtyColumn, 1)
            put(ActivityTable.modifiedColumn, System.currentTimeMillis())
        }

        // planInstanceId binds to the plan instance id column and planInstanceLocalId to the plan
        // instance local id column.
        val whereClause = QueryStringUtils.appendStringsAndBuild(StringBuilder().append(ActivityTable.planInstIdColumn).append(" = ? OR "), ActivityTable.planInstLocalIdColumn, " = ?")
        val whereArgs = arrayOf(planInstanceId.toString(), planInstanceLocalId.toString())

        return database.update("actinst", values, whereClause, whereArgs)
    }
}
