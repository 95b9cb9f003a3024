package actions

import rx.functions.Action1
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter

/** A bus event for the devices screen: 0 a scanner was cancelled, 1 the monitor's service is done; both reload the list. */
class PresenterAction(val presenter: ConnectionOverviewPresenter, val case: Int) : Action1<Any> {
    override fun call(event: Any) {
        // Any other case is ignored, and the event's value is never read.
        when (case) {
            0, 1 -> presenter.loadConnections()
        }
    }
}
