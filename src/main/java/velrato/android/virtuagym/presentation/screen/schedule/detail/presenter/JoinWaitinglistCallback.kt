package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.extensions.applySchedulers
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventJoinWaitinglistApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

/**
 * Callback that puts the user on the waiting list of the given event in the view's club, with an
 * empty request body.
 */
internal class JoinWaitinglistCallback(val presenter: ScheduleEventDetailPresenter) : (String) -> Any {

    override fun invoke(scheduleEventID: String): Any {
        // Returned with schedulers applied but not subscribed; the request only runs once the
        // caller subscribes.
        return presenter.scheduleEventRetrieveInteractor.apiClient
                .joinWaitingList(ScheduleEventJoinWaitinglistApiRequestPut(scheduleEventID,
                        presenter.view.clubId,
                        ScheduleEventJoinRequestBody()))
                .applySchedulers()
    }

}
