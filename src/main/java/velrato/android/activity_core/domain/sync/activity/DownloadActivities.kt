/*
 * Fetches activities from the API, merges them into the local database and then records a new
 * activity sync timestamp. The call method blocks on requestActivities, passes the list to
 * applyDownloadedActivities and subscribes the result with a timestamp updater on success and
 * OnSyncError on failure. The merge splits the list by the deleted flag. Deleted ones are removed
 * by remote id in one operation, and each active one is looked up by remote id and passed to
 * InsertIfNewer. The open members let subclasses change the request and the success action.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByRemoteId
import velrato.android.activity_core.domain.db.activity.operation.UpdateActivitiesByRemoteId
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1
import rx.functions.Func1
import javax.inject.Inject

/**
 * Download all activities from API to local db
 */
open class DownloadActivities @Inject constructor(): Single.OnSubscribe<Long> {

    @Inject
    lateinit var requester: ActivityRequester

    @Inject
    lateinit var dataMapper: ActivityDataMapper

    @Inject
    lateinit var repository: ActivityRepository

    override fun call(singleSubscriber: SingleSubscriber<in Long>) {
        runBlocking {
            val activities = requestActivities()
            // The cast changes only the declared item type. The Single from
            // applyDownloadedActivities is subscribed as it is.
            val operation = applyDownloadedActivities(activities) as Single<Int>
            operation.subscribe(createTimestampUpdater(singleSubscriber), OnSyncError(singleSubscriber))
        }
    }

    open suspend fun requestActivities(): List<Activity> = requester.getActivities()

    open fun createTimestampUpdater(singleSubscriber: SingleSubscriber<in Long>): Action1<Int> =
            CommonOnSuccessUpdateSyncTimestamp(
                    singleSubscriber,
                    "activities downloaded",
                    CommonSyncTimestampTracker.Options.ACTIVITY) as Action1<Int>

    fun applyDownloadedActivities(list: List<Activity>): Single<*> {
        return when {
            // With nothing to merge, a Single of null succeeds at once, so the sync timestamp is
            // still updated.
            list.isEmpty() -> Single.just(null)
            else -> {
                val deleted = arrayListOf<Activity>()
                val active = arrayListOf<Activity>()

                for (activity in list) {
                    if (activity.deleted) deleted.add(activity) else active.add(activity)
                }

                val operations = arrayListOf<Single<*>>()
                // The delete step is added even when the deleted list is empty and comes first in
                // the operations list.
                operations.add(DeleteActivitiesByRemoteId(deleted)
                        .toSingle()
                        .flatMap { result -> Single.just(result) })

                val inserts = arrayListOf<Single<*>>()
                for (activity in active) {
                    // Look up the local activity with the same remote id, also one deleted here
                    // whose delete is not sent yet, so no second row is inserted for it
                    val builder = SqlQueryBuilder().selectAll()
                    builder.from("actinst")
                    builder.where("actinstid")
                    // The non-null assertion throws if a downloaded active activity has no remote
                    // id.
                    builder.isEqualTo(activity.remoteId!!)
                    builder.limit(1)
                    // Each lookup returns at most one row. firstOrNull turns no match into null,
                    // which InsertIfNewer treats as a new activity.
                    inserts.add(
                        repository
                            .queryActivities(builder.build())
                            .map { activities -> activities.firstOrNull() }
                            .flatMap(InsertIfNewer(activity))
                            .flatMap { result -> Single.just(result) })
                }

                operations.addAll(inserts)
                // ZipSinglesAction combines the delete step and every per-activity step into one
                // Single.
                Single.create(ZipSinglesAction<Any>(operations))
            }
        }
    }

    /**
     * Inserts the downloaded activity, or updates the local one when the downloaded one is newer.
     */
    inner class InsertIfNewer(val activity: Activity) : Func1<Activity?, Single<*>> {
        override fun call(localActivity: Activity?): Single<*> {
            // For example, a local timestamp of 1000 and a downloaded one of 1200 gives true.
            // Equal timestamps give false, so a local row is kept unless the download is strictly
            // newer.
            val shouldBeChanged = (localActivity == null
                    || activity.timestamp.millis > localActivity.timestamp.millis)

            // Returning 0 keeps this step a success when the local row is kept, so the zip does
            // not fail.
            if (!shouldBeChanged) return Single.just(0)

            val operation: Single<*>
            if (localActivity == null) {
                operation = dataMapper.insert(activity).flatMap { result -> Single.just(result) }

            } else {
                // The update writes all columns mapped from the downloaded activity into the row
                // matched by its remote id.
                val operationData = dataMapper.contentValuesMapper().toContentValues(activity)
                operation = UpdateActivitiesByRemoteId(activity, operationData)
                        .toSingle()
                        .flatMap { result -> Single.just(result) }
            }
            return operation
        }
    }
}
