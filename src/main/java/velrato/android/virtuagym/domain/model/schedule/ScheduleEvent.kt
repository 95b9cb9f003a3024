/*
 * Parses one schedule event from its JSON object at construction. The keys guid, start and end are
 * required and throw a JSONException when missing, while the other keys fall back to defaults or
 * to null. Nested objects become the small ExternalLink, ActivityDefinition and Instructor
 * holders. getState combines the parsed booking fields with the current clock and the mutable
 * hasLinkedTrainingSession flag, so its answer changes as time passes and once that flag is set.
 */
package velrato.android.virtuagym.domain.model.schedule

import java.util.concurrent.TimeUnit
import org.json.JSONObject
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty

/** One class of a club's schedule as the API sends it, seen by the signed-in user. */
class ScheduleEvent(json: JSONObject) {
    /** The event as the API sent it (how it travels in an intent's extras). */
    val jsonText: String = json.toString()

    val guid: String = json.getString("guid")
    /**
     * Falls back to the guid when the key is missing.
     */
    val eventId: String = json.optString("event_id", guid)
    /**
     * optLong yields 0 when the key is missing.
     */
    val clubId: Long = json.optLong("club_id")
    /**
     * optString gives an empty text for a missing key, and ifEmpty turns it into null, so missing
     * and empty are treated alike; the same pattern holds for the other nullable texts.
     */
    val title: String? = json.optString("title").ifEmpty { null }
    /**
     * start and end are read as seconds; for example start 3600 becomes a timestamp of 3,600,000
     * millis.
     */
    val startTime: Timestamp = Timestamp.fromSeconds(json.getLong("start"))
    val endTime: Timestamp = Timestamp.fromSeconds(json.getLong("end"))
    val imageUrl: String? = json.optString("image_url").ifEmpty { null }
    val link: String? = json.optString("link").ifEmpty { null }
    val requiresCovidConfirmation: Boolean = json.optBoolean("requires_covid_confirmation")
    val isHeartRateTrackingEnabled: Boolean = json.optBoolean("heart_rate_tracking")
    val showInstructorImage: Boolean = json.optBoolean("show_instructor_image")
    /** How long before the start a booking can still be cancelled; -1 seconds when there is no such deadline. */
    val cancellationTime: Duration? = Duration(json.optLong("cancellation_time", -1), TimeUnit.SECONDS)
    /**
     * Null only when the key is absent, unlike participantCount, which defaults to 0.
     */
    val maxParticipants: Int? = if (json.has("max_participants")) json.getInt("max_participants") else null
    val participantCount: Int = json.optInt("participant_count")
    val isJoined: Boolean = json.optBoolean("joined")
    /**
     * Negated: true when on_waiting_list is false or missing.
     */
    val isNotOnWaitingList: Boolean = !json.optBoolean("on_waiting_list")
    val waitingCount: Int? = if (json.has("waiting_count")) json.getInt("waiting_count") else null
    val waitingMessage: String? = json.optString("waiting_message").ifEmpty { null }
    val cancelledMessage: String? = json.optString("cancelled_message").ifEmpty { null }
    val webLink: String? = json.optString("web_link").ifEmpty { null }
    val showAsLink: Boolean = json.optBoolean("show_as_link")
    /**
     * A present external_link object must hold a url, or getString throws.
     */
    val externalLink: ExternalLink? = json.optJSONObject("external_link")?.let { ExternalLink(it.optBoolean("is_direct"), it.getString("url")) }
    /**
     * Matches a Difficulty constant by name, ignoring case; a value that matches no constant gives
     * null.
     */
    val difficulty: Difficulty? = Difficulty.values().firstOrNull { it.name.equals(json.optString("difficulty"), ignoreCase = true) }
    val activityDefinition: ActivityDefinition? =
        json.optJSONObject("activity_definition")?.let { ActivityDefinition(it.optDouble("met", 0.0).toFloat(), it.optBoolean("is_cardio")) }
    /** Set once the user's activity for the event turned out to be linked to a synced training session. */
    var hasLinkedTrainingSession: Boolean = false
    /**
     * Each array entry must be an object; a missing array gives an empty list.
     */
    val instructors: List<Instructor> = json.optJSONArray("instructors")?.let { list ->
        (0 until list.length()).map { list.getJSONObject(it).let { i -> Instructor(i.optLong("id"), i.optString("name"), i.optString("image_url").ifEmpty { null }) } }
    } ?: emptyList()

    /**
     * Example: start 3600 and end 6300 give 2700 seconds.
     */
    fun getDuration(): Duration = Duration(endTime.seconds - startTime.seconds, TimeUnit.SECONDS)

    /**
     * A cap that is null or 0 counts as no limit, so the event is never full. Example: cap 10 with
     * 10 participants is full, and with 9 it is not.
     */
    fun isFull(): Boolean = (maxParticipants ?: 0) in 1..participantCount

    fun shouldShowParticipants(): Boolean = maxParticipants != null && maxParticipants > 0

    /** The booking state for the user the API answered for, at this moment. */
    fun getState(userId: Int): ScheduleEventState {
        val now = Timestamp.now().millis
        return when {
            // The cases are checked in order, so a cancelled event stays NOT_BOOKABLE even after
            // it has ended.
            cancelledMessage != null -> ScheduleEventState.NOT_BOOKABLE
            // Past events are COMPLETED whatever their booking state was.
            now >= endTime.millis -> if (hasLinkedTrainingSession) ScheduleEventState.COMPLETED_WITH_HEART_RATE else ScheduleEventState.COMPLETED
            now >= startTime.millis -> ScheduleEventState.IN_PROGRESS
            isJoined -> ScheduleEventState.BOOKED
            // On the waiting list: the state then splits on whether the event is still full.
            !isNotOnWaitingList -> if (isFull()) ScheduleEventState.ON_WAITING_LIST_FULL else ScheduleEventState.ON_WAITING_LIST_BOOKABLE
            isFull() -> ScheduleEventState.FULL
            else -> ScheduleEventState.BOOKABLE
        }
    }

    class ExternalLink(val isDirect: Boolean, val url: String)

    class ActivityDefinition(val met: Float, private val cardio: Boolean) {
        fun isCardio(): Boolean = cardio
    }

    class Instructor(val id: Long, val name: String, val imageUrl: String?)
}
