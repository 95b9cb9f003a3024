/*
 * Sends a put request for each local activity that already has a remote id, is marked dirty and is
 * not deleted. Each request's outcome is passed to ActivityUpdateFunction, with code 0 for a
 * response and code 1 for an error. The requests are joined by zipRequests, and the outcome
 * reaches OnSuccessLogTime or OnSyncError. In the sync chain this step runs last, after the
 * download.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestPut
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class SendUpdatedActivities @Inject constructor(): Single.OnSubscribe<Any?> {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityRequester: ActivityRequester

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        val logTimeSubscriber = OnSuccessLogTime(singleSubscriber, "updated activities updated")
        val onError = OnSyncError(singleSubscriber)

        // These conditions leave out rows never posted (no remote id), rows already in sync (dirty
        // 0), rows waiting for a delete request and rows without a timestamp.
        val builder = SqlQueryBuilder().selectAll()
        builder.from("actinst")
        builder.where("actinstid")
        builder.isNotNull()
        builder.and(ActivityTable.dirtyColumn)
        builder.isEqualTo(1)
        builder.and(ActivityTable.deletedColumn)
        builder.isEqualTo(0)
        builder.and(ActivityTable.timestampColumn)
        builder.isNotNull()

        // Each request body is built from the whole local activity by createRequestBody, as for
        // posts, and the request is addressed by the activity's remote id.
        activityRepository.queryActivities(builder.build())
                .flatMap { activities: List<Activity> ->
                    // Send the updated activities
                    val list = activities.map { activity ->
                        activityRequester.sendRequest(
                                ActivityApiRequestPut(
                                        activity.remoteId!!,
                                        activityRequester.createRequestBody(activity)
                                ))
                                .flatMap(ActivityUpdateFunction<ApiResponse>(this@SendUpdatedActivities, activity, 0))
                                .onErrorResumeNext(ActivityUpdateFunction<Throwable>(this@SendUpdatedActivities, activity, 1))
                    }
                    // A sent activity is marked synced; a client error marks it synced too, so it
                    // is not sent again, and other errors leave it dirty for the next sync.
                    activityRequester.zipRequests(list)
                }
                .subscribe(logTimeSubscriber, onError)
    }
}
