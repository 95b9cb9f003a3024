/*
 * Sends a delete request for each activity deleted locally that already has a remote id, and then
 * removes it from the local database. Each request's outcome goes to ActivityResponseHandler: type
 * 0 after a response and type 1 after an error. A client error therefore also removes the row,
 * while other errors keep it for the next sync. All requests are joined by zipRequests, and the
 * outcome is reported through OnSuccessLogTime or OnSyncError.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestDelete
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class SendDeletedActivities @Inject constructor(): Single.OnSubscribe<Any?> {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityRequester: ActivityRequester

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        val logTimeSubscriber = OnSuccessLogTime(singleSubscriber, "deleted activities deleted")
        val onError = OnSyncError(singleSubscriber)

        // Selects rows with a remote id, the deleted flag set to 1 and a timestamp. Deleted rows
        // without a remote id are not selected, so no request is sent for them.
        val builder = SqlQueryBuilder().selectAll()
        builder.from("actinst")
        builder.where("actinstid")
        builder.isNotNull()
        builder.and(ActivityTable.deletedColumn)
        builder.isEqualTo(1)
        builder.and(ActivityTable.timestampColumn)
        builder.isNotNull()

        activityRepository
                .queryActivities(builder.build())
                .flatMap { activities: List<Activity> ->
                    // Send Delete activity
                    val operations = activities.map { activity ->
                        activityRequester
                                .sendRequest(ActivityApiRequestDelete(activity.remoteId!!))
                                .flatMap(ActivityResponseHandler(this@SendDeletedActivities, activity, 0))
                                .onErrorResumeNext { ActivityResponseHandler(this@SendDeletedActivities, activity, 1).call(it) }
                    }
                    // Each request recovers from its own error, so one failed delete does not fail
                    // the zipped result for the others.
                    activityRequester.zipRequests(operations)
                }
                .subscribe(logTimeSubscriber, onError)
    }
}
