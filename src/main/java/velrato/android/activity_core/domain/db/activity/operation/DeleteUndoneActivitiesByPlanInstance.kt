/*
 * Builds a where clause from the plan instance's ids and deletes the matching activity rows in one
 * delete call. The remote id is used only when it is positive. Every row with done equal to 1 is
 * kept, and the call returns the number of rows deleted.
 */
package velrato.android.activity_core.domain.db.activity.operation

import app.ble.receiver.QueryStringUtils
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Deletes all activities of a plan instance that haven't been marked as 'done'.
 */
class DeleteUndoneActivitiesByPlanInstance(private val planInstance: PlanInstance) : AsyncDatabaseTransaction() {

    override fun runTransaction(): Int {
        var numRowsDeleted = 0
        val whereClause = ArrayList<String>()
        val whereArgs = ArrayList<String>()

        // A missing or non-positive remote id adds no condition.
        val planInstId = planInstance.remoteId?.takeIf { it > 0L }
        if (planInstId != null) {
            whereClause.add(ActivityTable.planInstIdColumn)
            whereArgs.add(planInstId.toString())
        }

        val planInstLocalId = planInstance.localId?.takeIf { it > 0L }
        whereClause.add(ActivityTable.planInstLocalIdColumn)
        whereArgs.add(planInstLocalId.toString())

        if (!whereClause.isEmpty()) {
            // Gives "done != 1 AND (remote id column = ? OR local id column = ?)", with the
            // arguments in the same order; a row with a NULL done value does not match, since NULL
            // != 1 is not true in SQL.
            val where = QueryStringUtils.appendCharAndBuild(StringBuilder().append(ActivityTable.doneColumn).append(" != 1 AND ("), whereClause.joinToString(" OR ") { "$it = ?" }, ')')
            numRowsDeleted = database.delete("actinst", where, whereArgs.toTypedArray())
        }
        return numRowsDeleted
    }
}
