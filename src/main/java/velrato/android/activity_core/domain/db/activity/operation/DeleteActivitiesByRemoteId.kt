/*
 * Removes rows from the activity table for each given activity, matching the actinstid column
 * against that activity's remote id, and returns the count of rows deleted for that item.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class DeleteActivitiesByRemoteId(activityList: List<Activity>) : AsyncDatabaseListTransaction<Activity>(activityList) {
    override fun runForItem(activity: Activity): Int {
        val remoteId = activity.remoteId
        return database.delete("actinst", entityIdSelection("actinstid", remoteId), longArgs(remoteId))
    }
}
