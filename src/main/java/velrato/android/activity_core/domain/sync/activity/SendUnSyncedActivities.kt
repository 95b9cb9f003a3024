/*
 * Posts each local activity that has no remote id yet and is not deleted, then stores the id the
 * server returns. SendActivitiesAsPostRequests builds one post per queried activity and pipes each
 * response into UpdateLocalActivityWithRemoteId. The posts are joined by zipRequests, and the
 * outcome goes to OnSuccessLogTime or OnSyncError. A failed post, or a failed step after it, goes
 * to ActivityResponseHandler with type 2, which deletes the local row only on a client HTTP error.
 */
package velrato.android.activity_core.domain.sync.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestPost
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import javax.inject.Inject

class SendUnSyncedActivities @Inject constructor(): Single.OnSubscribe<Any?> {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityRequester: ActivityRequester

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        val logTimeSubscriber = OnSuccessLogTime(singleSubscriber, "unsynced activities synced")

        val onError = OnSyncError(singleSubscriber)

        // Selects rows whose actinstid is null, whose deleted flag is 0 and that have a timestamp.
        val builder = SqlQueryBuilder().selectAll()
        builder.from("actinst")
        builder.where("actinstid")
        builder.isNull()
        builder.and(ActivityTable.deletedColumn)
        builder.isEqualTo(0)
        builder.and(ActivityTable.timestampColumn)
        builder.isNotNull()

        activityRepository
                .queryActivities(builder.build())
                .flatMap(SendActivitiesAsPostRequests())
                .subscribe(logTimeSubscriber, onError)
    }

    inner class SendActivitiesAsPostRequests : Func1<List<Activity>, Single<*>> {
        override fun call(activities: List<Activity>): Single<*> {
            // Send post activity
            val list = ArrayList<Single<*>>(activities.size)
            for (activity in activities) {
                val postActivity =
                        activityRequester
                                .sendRequest(ActivityApiRequestPost(activityRequester.createRequestBody(activity)))
                                .flatMap(UpdateLocalActivityWithRemoteId(activity))

                // Each post recovers on its own, so one failure leaves the zipped result of the
                // others intact.
                list.add(postActivity.onErrorResumeNext { ActivityResponseHandler(this@SendUnSyncedActivities, activity, 2).call(it) })
            }

            return activityRequester.zipRequests(list)
        }
    }

    inner class UpdateLocalActivityWithRemoteId(val activity: Activity) : Func1<ApiResponse, Single<Int>> {
        override fun call(response: ApiResponse): Single<Int> {
            var resultId: Long? = null

            try {
                with(response) {
                    val responseBody = this.responseBody
                    Logger.log(requestUrl, "Request URL")
                    Logger.log(responseBody, "Response JSON")

                    // Expects a body such as {"result":{"act_inst_id":42}}. Invalid JSON or a
                    // missing key throws JSONException, which is caught and leaves resultId null.
                    val resultObject = JSONObject(responseBody).getJSONObject("result")
                    resultId = resultObject.getLong("act_inst_id")
                }

            } catch (e: JSONException) {
                Logger.d("Parse error : " + response.responseBody)
                Logger.logException(e)
            }

            val mapAction: Single<Int>
            // If no id could be read from the response, the local activity is deleted.
            if (resultId == null) {
                mapAction = activityDataMapper.delete(activity)

            } else {
                val remoteId = resultId!!
                mapAction = when {
                    // An id of 0 or below turns this activity's step into an error. It then
                    // reaches ActivityResponseHandler, which keeps the row because the error is
                    // not an HttpError.
                    remoteId <= 0L -> Single.error(Throwable("Invalid activity remote id : $remoteId"))
                    else -> {
                        // Storing the server id and clearing dirty lets later syncs pick the row
                        // up in the delete or update steps instead of posting it again.
                        val values = ContentValues().apply {
                            put("actinstid", remoteId)
                            put(ActivityTable.dirtyColumn, 0)
                        }
                        activityDataMapper.update(activity, values)
                    }
                }
            }

            return mapAction
        }
    }
}
