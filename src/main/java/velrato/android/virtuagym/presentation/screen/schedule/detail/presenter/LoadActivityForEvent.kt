package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import kotlin.jvm.internal.Ref

/**
 * Stores the result in the ref instead of returning it; the element becomes null when the user has
 * no activity for the event.
 */
internal suspend fun ScheduleEventDetailPresenter.loadActivityForEvent(
    activityRef: Ref.ObjectRef<Activity?>,
    event: ScheduleEvent
) {
    activityRef.element = activityRepository.findByEventId(event.eventId, userDetails.getUserId())
}
