/*
 * Joins a schedule event's waiting list when called with an event ID, using the view's club ID and
 * a request body built with no arguments. It has the same (String) -> Single<ApiResponse> shape as
 * the cancel and leave-waiting-list callbacks, and its result goes through applySchedulers.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import rx.Single
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.extensions.applySchedulers
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventJoinWaitinglistApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

internal class JoinWaitinglistCallback(val presenter: ScheduleEventDetailPresenter) : (String) -> Single<ApiResponse> {

    override fun invoke(scheduleEventID: String): Single<ApiResponse> {
        return presenter.scheduleEventRetrieveInteractor.apiClient
                .joinWaitingList(ScheduleEventJoinWaitinglistApiRequestPut(scheduleEventID,
                        presenter.view.getClubId(),
                        ScheduleEventJoinRequestBody()))
                .applySchedulers()
    }

}
