/*
 * Leaves a schedule event's waiting list for the given event ID, using the view's club ID. Unlike
 * the cancel callback, it passes no reason: the request body is built with no arguments. The
 * returned Single goes through applySchedulers.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import rx.Single
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.extensions.applySchedulers
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventLeaveWaitinglistApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

internal class LeaveWaitingListCallback(val presenter: ScheduleEventDetailPresenter) : (String) -> Single<ApiResponse> {

    override fun invoke(scheduleEventID: String): Single<ApiResponse> {
        return presenter.scheduleEventRetrieveInteractor.apiClient
                .leaveWaitingList(ScheduleEventLeaveWaitinglistApiRequestPut(scheduleEventID, presenter.view.getClubId(),
                        ScheduleEventJoinRequestBody()))
                .applySchedulers()
    }

}
