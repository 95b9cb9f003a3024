package velrato.android.virtuagym.domain.model.schedule

import java.util.concurrent.TimeUnit
import org.json.JSONObject
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration

/** One class of a club's schedule as the API sends it, seen by the signed-in user. */
class ScheduleEvent(json: JSONObject) {
    /** The event as the API sent it (how it travels in an intent's extras). */
    val jsonText: String = json.toString()

    val guid: String = json.getString("guid")
    val eventId: String = json.optString("event_id", guid)
    val clubId: Long = json.optLong("club_id")
    val title: String? = json.optString("title").ifEmpty { null }
    val startTime: Timestamp = Timestamp.fromSeconds(json.getLong("start"))
    val endTime: Timestamp = Timestamp.fromSeconds(json.getLong("end"))
    val imageUrl: String? = json.optString("image_url").ifEmpty { null }
    val link: String? = json.optString("link").ifEmpty { null }
    val requiresCovidConfirmation: Boolean = json.optBoolean("requires_covid_confirmation")
    val isHeartRateTrackingEnabled: Boolean = json.optBoolean("heart_rate_tracking")
    val showInstructorImage: Boolean = json.optBoolean("show_instructor_image")
    /** Seconds before the start until which a booking can be cancelled; -1 when there is no such deadline. */
    val cancellationSeconds: Long = json.optLong("cancellation_time", -1)
    val maxParticipants: Int? = if (json.has("max_participants")) json.getInt("max_participants") else null
    val participantCount: Int = json.optInt("participant_count")
    val isJoined: Boolean = json.optBoolean("joined")
    val isNotOnWaitingList: Boolean = !json.optBoolean("on_waiting_list")
    val instructors: List<Instructor> = json.optJSONArray("instructors")?.let { list ->
        (0 until list.length()).map { list.getJSONObject(it).let { i -> Instructor(i.optLong("id"), i.optString("name"), i.optString("image_url").ifEmpty { null }) } }
    } ?: emptyList()

    fun getDuration(): Duration = Duration(endTime.seconds - startTime.seconds, TimeUnit.SECONDS)

    fun isFull(): Boolean = (maxParticipants ?: 0) in 1..participantCount

    fun shouldShowParticipants(): Boolean = maxParticipants != null && maxParticipants > 0

    /** The booking state for the user the API answered for, at this moment. */
    fun getState(userId: Int): ScheduleEventState {
        val now = Timestamp.now().millis
        return when {
            now >= endTime.millis -> ScheduleEventState.COMPLETED
            now >= startTime.millis -> ScheduleEventState.IN_PROGRESS
            isJoined -> ScheduleEventState.BOOKED
            !isNotOnWaitingList -> if (isFull()) ScheduleEventState.ON_WAITING_LIST_FULL else ScheduleEventState.ON_WAITING_LIST_BOOKABLE
            isFull() -> ScheduleEventState.FULL
            else -> ScheduleEventState.BOOKABLE
        }
    }

    class Instructor(val id: Long, val name: String, val imageUrl: String?)
}
