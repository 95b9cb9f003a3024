/*
 * Sends a leave request for a schedule event through the presenter's interactor API client,
 * putting the stored reason in the request body.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import rx.Single
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.extensions.applySchedulers
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventLeaveApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

internal class CancelEventCallback(val presenter: ScheduleEventDetailPresenter,
                                   private val reason: String) : (String) -> Single<ApiResponse> {

    /**
     * The club ID is read from the view on each call rather than at construction, and the
     * request's Single goes through applySchedulers before it is returned.
     */
    override fun invoke(scheduleEventID: String): Single<ApiResponse> {
        return presenter.scheduleEventRetrieveInteractor
                .apiClient
                .leaveScheduleEvent(ScheduleEventLeaveApiRequestPut(scheduleEventID, presenter.view.getClubId(),
                        ScheduleEventJoinRequestBody(reason)))
                .applySchedulers()
    }
}
