package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/** Inserts each activity as a new row and gives it the row's local id. */
class InsertActivities(activities: List<Activity>, private val mapper: ActivityMapper) : AsyncDatabaseListTransaction<Activity>(activities) {
    override fun runForItem(item: Activity): Int {
        // insertOrThrow throws instead of returning -1, so a stored localId is always a real row
        // id.
        item.localId = database.insertOrThrow("actinst", null, mapper.toContentValues(item))
        // Each item counts as one row toward the transaction's result.
        return 1
    }
}
