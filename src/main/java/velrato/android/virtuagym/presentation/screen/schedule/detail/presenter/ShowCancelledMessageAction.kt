/*
 * Passes the cancellation message it is called with to the presenter's view for display.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

internal class ShowCancelledMessageAction(val presenter: ScheduleEventDetailPresenter) : (String) -> Unit {

    override fun invoke(cancellationMessage: String) {
        presenter.view.showCancelledMessage(cancellationMessage)
    }

}
