/*
 * Wraps the schedule API calls in Rx Singles. Single events and club event lists are parsed from
 * the response's result JSON, while the booking, cancelling and waiting-list calls return the raw
 * API response. retrieveEvent turns an HTTP 404 into a null event and passes every other error on.
 * retrieveEvents sorts events by start time, earliest first, and gives an empty list for an empty
 * result array. Joining goes straight through the requester; the other write calls go through the
 * nested ApiClient, which only forwards them.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventApiRequestGet
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventJoinApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventJoinWaitinglistApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventLeaveApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventLeaveWaitinglistApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventsApiRequestGet
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import javax.inject.Inject

/** Loads schedule events from the API and books, cancels and waits for them there. */
class ScheduleEventRetrieveInteractor @Inject constructor(val apiClient: ApiClient) {

    /** The event, or null when the club has no event with that guid. */
    fun retrieveEvent(guid: String, clubId: Long): Single<ScheduleEvent?> =
        apiClient.apiRequester.executeApiRequest(ScheduleEventApiRequestGet(guid, clubId))
            .map<ScheduleEvent?> { ScheduleEvent(JSONObject(it.responseBody).getJSONObject("result")) }
            .onErrorResumeNext { if (it is HttpError && it.response.statusCode == 404) Single.just(null) else Single.error(it) }

    /** The club's events, in the order of their start. */
    fun retrieveEvents(clubId: Long): Single<List<ScheduleEvent>> =
        apiClient.apiRequester.executeApiRequest(ScheduleEventsApiRequestGet(clubId)).map { response ->
            val list = JSONObject(response.responseBody).getJSONArray("result")
            (0 until list.length()).map { ScheduleEvent(list.getJSONObject(it)) }.sortedBy { it.startTime.millis }
        }

    /**
     * Books the event with an empty request body.
     */
    fun joinEvent(guid: String, clubId: Long): Single<ApiResponse> =
        apiClient.apiRequester.executeApiRequest(ScheduleEventJoinApiRequestPut(guid, clubId, ScheduleEventJoinRequestBody()))

    /**
     * Unlike the other calls, this body carries the user's cancellation reason.
     */
    fun cancelEvent(guid: String, clubId: Long, reason: String): Single<ApiResponse> =
        apiClient.leaveScheduleEvent(ScheduleEventLeaveApiRequestPut(guid, clubId, ScheduleEventJoinRequestBody(reason)))

    /**
     * Both waiting-list calls send an empty body, like joinEvent.
     */
    fun joinWaitingList(guid: String, clubId: Long): Single<ApiResponse> =
        apiClient.joinWaitingList(ScheduleEventJoinWaitinglistApiRequestPut(guid, clubId, ScheduleEventJoinRequestBody()))

    fun leaveWaitingList(guid: String, clubId: Long): Single<ApiResponse> =
        apiClient.leaveWaitingList(ScheduleEventLeaveWaitinglistApiRequestPut(guid, clubId, ScheduleEventJoinRequestBody()))

    /** The schedule calls of the app's REST API. */
    class ApiClient @Inject constructor(val apiRequester: ApiRequester) {
        // Each method passes its typed request to the shared requester unchanged.
        fun leaveScheduleEvent(request: ScheduleEventLeaveApiRequestPut) = apiRequester.executeApiRequest(request)
        fun joinWaitingList(request: ScheduleEventJoinWaitinglistApiRequestPut) = apiRequester.executeApiRequest(request)
        fun leaveWaitingList(request: ScheduleEventLeaveWaitinglistApiRequestPut) = apiRequester.executeApiRequest(request)
    }
}
