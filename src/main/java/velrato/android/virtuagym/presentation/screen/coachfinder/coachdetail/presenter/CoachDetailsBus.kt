package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter

import rx.subjects.BehaviorSubject
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import javax.inject.Inject
import javax.inject.Singleton

/** Hands the shown coach and the user's connected coaches to the parts of the detail screen. */
@Singleton
class CoachDetailsBus @Inject constructor() {

    /**
     * A BehaviorSubject replays its last list. A part of the screen that subscribes after the
     * publish still gets the current connected coaches.
     */
    val connectedCoachIds: BehaviorSubject<ArrayList<Long>> = BehaviorSubject.create()

    fun publishConnectedCoachIds(ids: ArrayList<Long>) = connectedCoachIds.onNext(ids)

    companion object {
        // This subject is static, so every bus instance shares it, and a late subscriber still
        // gets the last coach published.
        @JvmStatic
        val coachProfileSubject: BehaviorSubject<CoachProfile> = BehaviorSubject.create()
    }
}
