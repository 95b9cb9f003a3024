package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.domain.model.club.Club

/**
 * Shows the club's name as the event's location.
 */
internal class ShowClubLocationAction(val presenter: ScheduleEventDetailPresenter) : (Club?) -> Unit {

    /**
     * Used as a (Club?) -> Unit callback wherever the club's location is needed.
     */
    override fun invoke(club: Club?) {
        // A null club shows nothing.
        club?.let { c -> presenter.view.showLocation(c.name) }
    }

}
