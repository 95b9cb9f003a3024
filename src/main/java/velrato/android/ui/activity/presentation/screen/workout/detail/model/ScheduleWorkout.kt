/*
 * Schedules a plan definition over a date range. It stores a plan instance for the range, builds
 * the activities for the chosen weekdays from it, inserts them, and emits the built list. Both
 * dates are cut to the start of their day before use. The steps run in order in one RxJava Single,
 * and each starts only after the previous one emits.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import javax.inject.Inject
import rx.Single

class ScheduleWorkout @Inject constructor() {

    @Inject lateinit var activityDataMapper: ActivityDataMapper

    @Inject lateinit var activityFactory: ActivityFactory

    @Inject lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository

    /**
     * Schedules [planDefinition] from [startDate] until [endDate] on the given [weekdays].
     */
    fun scheduleWorkout(planDefinition: PlanDefinition, startDate: Timestamp,
            endDate: Timestamp, weekdays: Set<Int>, userWeight: UserWeight): Single<List<Activity>> {
        val startDay = startDate.startOfDay()
        val endDay = endDate.startOfDay()
        // Single.just(0) only starts the chain. The plan instance is therefore inserted when the
        // Single is subscribed, not when scheduleWorkout is called, and again on each
        // subscription.
        return Single.just(0)
            .flatMap { planInstanceDataMapper.insertPlanInstance(planDefinition, startDay,
                endDay, userWeight) }
            .flatMap { planInstance ->
                activityFactory.createScheduledActivities(planDefinition, planInstance, startDay,
                    endDay, weekdays, userWeight) }
            .flatMap { activities -> activityDataMapper.insert(activities).map { activities } }
    }
}
