/*
 * Finds the current user's dirty heart rate sessions whose activity already has a remote id, and
 * posts each one to the API. Sessions the server accepts, or rejects with a client error, are
 * marked synced. The query is built with SqlQueryBuilder and run through selectCursor, and its
 * rows are mapped into ActivityHeartRateSession objects. These go to the inner
 * SendHeartRateValuesAsPostRequests, which builds one request per session and combines them.
 * HeartRateSessionFunction decides each session's outcome and depends on receiving this object on
 * the response path and the inner object on the error path.
 */
package velrato.android.activity_core.domain.sync.activityheartratesession

import velrato.android.activity_core.domain.api.activityheartratesession.request.ActivityHeartRateSessionApiRequestPost
import velrato.android.activity_core.domain.api.activityheartratesession.requestbody.ActivityHeartRateSessionJsonRequestBody
import velrato.android.activity_core.domain.api.activityheartratesession.requester.ActivityHeartRateSessionRequester
import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionRepository
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import javax.inject.Inject

// posts each dirty heart rate session to the api and marks it as synced
class SendUnSyncedActivityHeartRateSession @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject lateinit var activityHeartRateSessionRepository: ActivityHeartRateSessionRepository
    @Inject lateinit var activityHeartRateSessionRequester: ActivityHeartRateSessionRequester
    @Inject lateinit var dataMapper: ActivityHeartRateSessionDataMapper
    @Inject lateinit var userDetails: UserDetails


    /**
     * Success is reported through a log-time wrapper. Failures of the query or of the combined
     * requests go through OnSyncError, and both wrappers forward to singleSubscriber.
     */
    override fun call(singleSubscriber: SingleSubscriber<in Number>) {
        val logTimeWrapper = ActivityFunctions.createLogTimeSubscriber(singleSubscriber, "singleSubscriber", singleSubscriber, "unsynced activity heart rate values synced")
        val singleSubscriberErrorWrapper = OnSyncError(singleSubscriber)

        val joinCondition = activityHeartRateSessionRepository.getActivityJoinCondition()

        // Rows must have dirty = 1, a non-null actinst.actinstid and an activity owned by the
        // current user id. Sessions whose activity has no remote id yet are skipped, and the
        // posting step relies on this because it reads activityRemoteId with !!.
        val queryBuilder = SqlQueryBuilder()
                .select(
                        "activity_heart_rate_session._id",
                        "actinst._id as activity_local_id",
                        "actinst.actinstid as activity_remote_id",
                        "activity_heart_rate_session.heart_rate_values",
                        "activity_heart_rate_session.dirty")
                .from("activity_heart_rate_session")
                .join("actinst")
                .on(joinCondition)
                .where("activity_heart_rate_session.dirty")
                .isEqualTo(1)
                .and("actinst.actinstid")
                .isNotNull()
                .and("actinst." + ActivityTable.userIdColumn)
                .isEqualTo(userDetails.getUserId())

        // The cursor becomes a list of sessions before flatMap, so
        // SendHeartRateValuesAsPostRequests handles all matching sessions in one call.
        com.google.android.datatransport.runtime.SharedHelpers.selectCursor(queryBuilder.build())
                .map(MapCursorToEntitiesFunction(activityHeartRateSessionRepository.mapper))
                .flatMap(SendHeartRateValuesAsPostRequests())
                .subscribe(logTimeWrapper, singleSubscriberErrorWrapper)
    }

    /**
     * Turns the loaded sessions into one POST per session and returns their combination. outer
     * exposes the enclosing object so HeartRateSessionFunction can reach dataMapper from the error
     * path.
     */
    inner class SendHeartRateValuesAsPostRequests : Func1<List<ActivityHeartRateSession>, Single<Number>> {

        val outer: SendUnSyncedActivityHeartRateSession
            get() = this@SendUnSyncedActivityHeartRateSession

        override fun call(sessions: List<ActivityHeartRateSession>): Single<Number> {
            val requests = sessions.map {
                // The session's heart rate values are serialized with the requester's JSON parser
                // before the request body is built together with the remote activity id.
                val parsedHeartRateValues = activityHeartRateSessionRequester.heartRateJsonParser.toJson(it.heartRateValues, false)
                val activityId = it.activityRemoteId!!
                // flatMap receives the outer object with mode 0 and onErrorResumeNext receives
                // this inner object with mode 1, matching the casts in HeartRateSessionFunction.
                // The error handler turns a failed post into a value, so one failing session does
                // not end its own Single with an error.
                activityHeartRateSessionRequester
                        .executeRequest(ActivityHeartRateSessionApiRequestPost(ActivityHeartRateSessionJsonRequestBody(activityId, parsedHeartRateValues)))
                        .flatMap(HeartRateSessionFunction(this@SendUnSyncedActivityHeartRateSession, it, 0))
                        .onErrorResumeNext(HeartRateSessionFunction(this, it, 1))
            }
            // combineRequests merges the per-session Singles into one Number. With no matching
            // sessions it receives an empty list.
            return activityHeartRateSessionRequester.combineRequests(requests)
        }
    }
}
