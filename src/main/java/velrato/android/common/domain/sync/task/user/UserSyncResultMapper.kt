/*
 * Turns the output of Rx steps in the sync code into the value the next step needs, using one
 * Func1 class whose integer operation picks a branch of a single when expression. Callers use the
 * shared instances in the companion, for example by passing one to map. An instance keeps no state
 * beyond its index, so one object can serve any number of streams. Most branches cast the untyped
 * input to the type they expect, so an input of the wrong type fails with a ClassCastException
 * when call runs.
 */
package velrato.android.common.domain.sync.task.user

import android.database.Cursor

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.message.Message
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventJsonModel
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem

import org.json.JSONObject

import rx.Single
import rx.functions.Func1

/**
 * A map for business logic as part of a observable stream.
 *
 * Each instance performs the operation selected by its index; the shared instances live in the companion.
 */
class UserSyncResultMapper(
    val operation: Int
) : Func1<Any?, Any?> {

    override fun call(
        value: Any?
    ): Any? = when (operation) {
        // Returns the input unchanged, but only if it is a Single; null or any other object fails
        // the cast.
        0 -> {
            (value as Single<Number>)
        }
        // Ignores the input and emits 1, so a settings download can finish as the Number that sync
        // subscribers expect.
        1 -> { 1 }
        2 -> { 1 }
        // The !! throws a NullPointerException if any ActivityInfo holds no activity.
        3 ->
            (value as List<ActivityInfo>).map { it.activity!! }
        // Yields the first activity that is both REPS-based and enabled, or null when none
        // matches.
        4 ->
            (value as List<Activity>).firstOrNull { it.setType == SetType.REPS && it.isEnabled }
        // Unlike the firstOrNull branches, first() throws NoSuchElementException on an empty list.
        5 ->
            (value as List<Any>).first()
        6 ->
            (value as List<Challenge>).firstOrNull()
        7 ->
            (value as List<ScheduleEventJsonModel>).firstOrNull()
        8 ->
            (value as List<Group>).lastOrNull()
        // A null or empty cursor gives 0; a cursor with 3 rows gives 3.
        9 -> {
            val cursor = value as Cursor?
            if (cursor == null || cursor.count <= 0) {
                0
            } else {
                cursor.count
            }
        }
        10 ->
            0
        11 ->
            true
        12 ->
            (value as List<SocialUpdate>).map { StreamItem(it) }
        13 ->
            (value as Club).id
        14 ->
            true
        15 ->
            true
        16 ->
            true
        17 ->
            true
        // The element type is not checked at runtime, so a list of any element type passes this
        // cast.
        18 ->
            CoachClientListModel.fromList(value as List<Nothing>)
        // Emits true for any activity and false for null.
        19 ->
            (value as Activity?) != null
        // Sets the default duration on the wrapped activity in place, then returns the same
        // ActivityInfo rather than the activity.
        20 -> {
            (value as ActivityInfo).activity!!.setDuration(Duration.DEFAULT)
            value
        }
        21 ->
            (value as List<ScheduleEvent>).firstOrNull()
        // A null message stays null; only a non-null message is converted.
        22 ->
            (value as Message?)?.convert(true)
        23 ->
            listOf(value as Activity)
        else -> {
            // Any index outside 0 to 23, such as the 24 used by extractInviteCode, lands here;
            // getJSONObject and getString throw JSONException if result or invite_code is missing
            // from the body.
            val inviteCodeResponse = value as ApiResponse?
            JSONObject(inviteCodeResponse?.responseBody)
                .getJSONObject("result")
                .getString("invite_code")
        }
    }

    /**
     * Each constant fixes one index. unitToOne and unitToOneAlt both emit 1, and the four
     * acceptInteger constants all emit true.
     */
    companion object {

        val passThrough = UserSyncResultMapper(0)
        val unitToOne = UserSyncResultMapper(1)
        val unitToOneAlt = UserSyncResultMapper(2)
        val activityInfosToActivities = UserSyncResultMapper(3)
        val findRepsActivity = UserSyncResultMapper(4)
        val firstOfList = UserSyncResultMapper(5)
        val firstChallenge = UserSyncResultMapper(6)
        val firstScheduleEventJson = UserSyncResultMapper(7)
        val lastGroup = UserSyncResultMapper(8)
        val cursorCount = UserSyncResultMapper(9)
        val listToZero = UserSyncResultMapper(10)
        val listToTrue = UserSyncResultMapper(11)
        val socialUpdatesToStreamItems = UserSyncResultMapper(12)
        val clubToId = UserSyncResultMapper(13)
        val acceptInteger = UserSyncResultMapper(14)
        val acceptIntegerAlt = UserSyncResultMapper(15)
        val acceptIntegerAlt2 = UserSyncResultMapper(16)
        val acceptIntegerAlt3 = UserSyncResultMapper(17)
        val coachClientListModelOf = UserSyncResultMapper(18)
        val activityNotNull = UserSyncResultMapper(19)
        val applyDurationToActivity = UserSyncResultMapper(20)
        val firstScheduleEvent = UserSyncResultMapper(21)
        val mapMessage = UserSyncResultMapper(22)
        val activityToList = UserSyncResultMapper(23)
        val extractInviteCode = UserSyncResultMapper(24)
    }
}
