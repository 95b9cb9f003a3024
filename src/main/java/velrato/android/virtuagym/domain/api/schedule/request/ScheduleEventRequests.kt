/*
 * Builds the schedule API requests: two GETs whose endpoint paths carry the club id and, for one
 * event, its guid, and an abstract PUT whose path ends in a booking action and whose body is the
 * serialized join request body. The four concrete PUT classes differ only in the action segment
 * they pass up.
 */
package velrato.android.virtuagym.domain.api.schedule.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

/** The events of a club's schedule. */
class ScheduleEventsApiRequestGet(clubId: Long) : ApiRequestGet() {
    /**
     * Example: club 12 gives "club/12/event".
     */
    override val endpoint = "club/$clubId/event"
}

/** One event of a club's schedule, by its guid. */
class ScheduleEventApiRequestGet(guid: String, clubId: Long) : ApiRequestGet() {
    /**
     * Example: guid "abc" in club 12 gives "club/12/event/abc".
     */
    override val endpoint = "club/$clubId/event/$guid"
}

/** A change of the user's booking of an event: [action] is join, leave, waitinglist_join or waitinglist_leave. */
abstract class ScheduleEventApiRequestPut(guid: String, clubId: Long, action: String, requestBody: ScheduleEventJoinRequestBody) : ApiRequestPut() {
    /**
     * Example: guid "abc", club 12 and the join subclass give "club/12/event/abc/join".
     */
    override val endpoint = "club/$clubId/event/$guid/$action"
    /**
     * Converted once, when the request object is built, so later changes to the body object are
     * not seen.
     */
    override val body: JSONObject = requestBody.toJson()
}

class ScheduleEventJoinApiRequestPut(guid: String, clubId: Long, body: ScheduleEventJoinRequestBody) :
    ScheduleEventApiRequestPut(guid, clubId, "join", body)

class ScheduleEventLeaveApiRequestPut(guid: String, clubId: Long, body: ScheduleEventJoinRequestBody) :
    ScheduleEventApiRequestPut(guid, clubId, "leave", body)

class ScheduleEventJoinWaitinglistApiRequestPut(guid: String, clubId: Long, body: ScheduleEventJoinRequestBody) :
    ScheduleEventApiRequestPut(guid, clubId, "waitinglist_join", body)

class ScheduleEventLeaveWaitinglistApiRequestPut(guid: String, clubId: Long, body: ScheduleEventJoinRequestBody) :
    ScheduleEventApiRequestPut(guid, clubId, "waitinglist_leave", body)
