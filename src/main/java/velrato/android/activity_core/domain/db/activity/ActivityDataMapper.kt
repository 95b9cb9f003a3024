package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.injection.CommonInjector
import rx.Single
import rx.schedulers.Schedulers
import javax.inject.Inject

/** Writes activities to the actinst table; a row is found by the activity's local id. */
class ActivityDataMapper @Inject constructor() {
    @Inject
    lateinit var activityMapper: ActivityMapper

    /**
     * Writes run on the io scheduler and only once the Single is subscribed. Nothing is written
     * before that.
     */
    private fun write(block: () -> Int): Single<Int> = Single.fromCallable(block).subscribeOn(Schedulers.io())

    /**
     * Rows match on _id. An activity without a local id gives "null", which matches no row.
     */
    private fun byLocalId(activity: Activity) = arrayOf(activity.localId.toString())

    fun contentValuesMapper(): ActivityMapper = activityMapper

    /** Inserts the activities, each getting its local id; gives the same list. */
    fun insert(activities: List<Activity>): Single<List<Activity>> =
        InsertActivities(activities, activityMapper).toSingle().map { activities }

    fun insert(activity: Activity): Single<*> = insert(listOf(activity))

    /**
     * Removes the row outright. Use markDeleted when the server must learn of the deletion.
     */
    fun delete(activity: Activity): Single<Int> =
        write { CommonInjector.get().db().delete(ActivityTable.tableName, "_id = ?", byLocalId(activity)) }

    fun update(activity: Activity, values: ContentValues): Single<Int> =
        write { CommonInjector.get().db().update(ActivityTable.tableName, values, "_id = ?", byLocalId(activity)) }

    /** Stores the whole activity in its row. */
    fun map(activity: Activity): Single<Int> = update(activity, activityMapper.toContentValues(activity))

    /** Deleted on this device; the server is told on the next sync. */
    fun markDeleted(activity: Activity): Single<Int> {
        // The flags are set before map because map writes the whole row, flags included.
        activity.deleted = true
        activity.markDirty()
        return map(activity)
    }

    /** The row is in step with the server again. */
    fun markSynced(activity: Activity): Single<Int?> =
        update(activity, ContentValues().apply { put(ActivityTable.dirtyColumn, 0) }).map { it }

    /**
     * Before a first full download: the rows already synced and unchanged are dropped, as the
     * download brings them all back; local changes stay.
     */
    suspend fun resetAllPlannedToFalse() {
        // Runs at once on the calling coroutine, not on the io scheduler. Rows without an
        // actinstid are kept as well as dirty ones.
        CommonInjector.get().db().delete(ActivityTable.tableName, "actinstid IS NOT NULL AND ${ActivityTable.dirtyColumn} = 0", null)
    }
}
