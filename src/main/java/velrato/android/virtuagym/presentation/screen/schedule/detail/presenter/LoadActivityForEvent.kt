package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent

/** The user's activity for the event, or null when the user has none. */
internal suspend fun ScheduleEventDetailPresenter.loadActivityForEvent(event: ScheduleEvent): Activity? =
    activityRepository.findByEventId(event.eventId, userDetails.getUserId().toInt())
