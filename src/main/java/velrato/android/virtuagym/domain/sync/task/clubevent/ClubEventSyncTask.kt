package velrato.android.virtuagym.domain.sync.task.clubevent

import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import javax.inject.Inject

/** Downloads the events of the user's club and keeps the guids of the booked ones in the prefs ([BOOKED_EVENTS]). */
class ClubEventSyncTask @Inject constructor(private val interactor: ScheduleEventRetrieveInteractor, private val userDetails: UserDetails) {

    /** Gives the number of booked events. */
    fun sync(): Single<Int> = interactor.retrieveEvents(userDetails.getPrimaryClubId()).map { events ->
        val booked = events.filter { it.isJoined }.map { it.guid }.toSet()
        // The stored set is replaced as a whole, and an empty result clears it. apply writes in
        // the background.
        VelratoAppBase.prefs().sharedPreferences.edit().putStringSet(BOOKED_EVENTS, booked).apply()
        // Duplicate guids were merged by toSet, so each booked event is counted once.
        booked.size
    }

    companion object {
        const val BOOKED_EVENTS = "club_events.booked"
    }
}
