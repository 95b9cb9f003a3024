package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import rx.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/** Joins the sign-up's steps to their host: a step's Next button asks the host to go on. */
@Singleton
class RegisterNewCoachBus @Inject constructor() {
    /**
     * A PublishSubject keeps no past value, so a click made while no one is subscribed, such as
     * while the host is paused, is lost.
     */
    val nextStepClicked: PublishSubject<Unit> = PublishSubject.create()
}
