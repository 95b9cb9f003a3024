/*
 * Soft-deletes a plan day's future activities whose activity definition id is in the given remote
 * ids. Matching rows are those at or after the start of the plan day, that belong to the plan
 * instance by remote or local id, that have this day id and that are not already deleted. These
 * rows get deleted and dirty set to 1 and a fresh modified time.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.concatFourStrings
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp

/**
 * Binding order follows the placeholders: day start, the plan instance id, the plan instance local
 * id, then the day id.
 */
class DeleteActivitiesByRemoteActivityIdAndPlanDayInFuture(private val remoteActivityIds: List<Long>, private val dayId: Int, private val planInstanceLocalId: Long, private val planInstanceId: Long, private val planDay: Timestamp) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        val values = ContentValues()
        values.put(ActivityTable.deletedColumn, 1)
        values.put(ActivityTable.dirtyColumn, 1)
        values.put(ActivityTable.modifiedColumn, System.currentTimeMillis())

        // The ids are written into the SQL text, not bound; with ids 4 and 9 the clause ends "IN
        // (4,9) AND deleted = 0", with the real column names.
        val whereClause = concatFourStrings(StringBuilder().append(ActivityTable.timestampColumn).append(" >= ? AND (").append(ActivityTable.planInstIdColumn).append(" = ? OR ").append(ActivityTable.planInstLocalIdColumn).append(" = ?) AND ").append(ActivityTable.dayIdColumn).append(" = ? AND ").append(ActivityTable.actDefIdColumn).append(" IN ("), remoteActivityIds.joinToString(","), ") AND ", ActivityTable.deletedColumn, " = 0")
        val whereArgs = arrayOf(planDay.startOfDay().millis.toString(), java.lang.Long.toString(planInstanceId), java.lang.Long.toString(planInstanceLocalId), Integer.toString(dayId))

        // Returns the number of rows changed.
        return database.update("actinst", values, whereClause, whereArgs)
    }
}
