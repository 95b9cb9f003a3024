/*
 * Creates activities from a plan's recipe activities. createCopy clones one recipe into another
 * plan. createScheduledActivities picks the training dates, builds each date's activities in date
 * order and links all of them to the plan instance.
 */
package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.CreatePlannedActivitiesForDay
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import java.util.Calendar
import javax.inject.Inject
import rx.Observable
import rx.Single

/** Makes new activities from a plan's recipe activities. */
class ActivityFactory @Inject constructor() {
    @Inject lateinit var activityRepository: ActivityRepository

    /** The recipe activity again, in another plan, not yet stored nor known to the server. */
    fun createCopy(activity: Activity, planDefinitionLocalId: Long): Activity = Activity().apply {
        actDefId = activity.actDefId
        userId = activity.userId
        order = activity.order
        setType = activity.setType
        duration = activity.duration
        kcal = activity.kcal
        dayId = activity.dayId
        linkedToNextInOrder = activity.linkedToNextInOrder
        // With a plan definition id but no plan instance ids, the copy counts as a plan recipe, so
        // ActivityMapper stores its timestamp as NULL. Its ids, done state and sets keep their
        // defaults.
        this.planDefinitionLocalId = planDefinitionLocalId
        markDirty()
    }

    /**
     * The activities of each picked weekday from [start] to [end] (both included): the plan's days
     * follow each other over those dates, starting again after the last one.
     */
    fun createScheduledActivities(plan: PlanDefinition, instance: PlanInstance, start: Timestamp, end: Timestamp,
            weekdays: Set<Int>, weight: UserWeight): Single<List<Activity>> {
        val planLocalId = plan.localId!!
        return activityRepository.findAllBySourceIdSingle(planLocalId).flatMap { recipes ->
            val dayIds = recipes.mapNotNull { it.dayId }.distinct().sorted()
            val dates = ArrayList<Timestamp>()
            val calendar = Calendar.getInstance().apply { timeInMillis = start.millis }
            // Walks day by day in the default time zone, keeping dates whose Calendar weekday
            // (SUNDAY = 1 to SATURDAY = 7) is in weekdays. With no day ids nothing is kept, so the
            // modulo below never divides by zero.
            while (dayIds.isNotEmpty() && calendar.timeInMillis <= end.millis) {
                if (calendar.get(Calendar.DAY_OF_WEEK) in weekdays) dates.add(Timestamp.fromMillis(calendar.timeInMillis))
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            // Plan days rotate over the kept dates: with day ids [1, 2] and dates Mon, Wed, Fri,
            // Mon, they get days 1, 2, 1, 2. concatMap keeps the dates in order.
            Observable.from(dates.mapIndexed { index, date -> index to date })
                .concatMap { (index, date) ->
                    CreatePlannedActivitiesForDay(date.millis, dayIds[index % dayIds.size], planLocalId, date, weight)
                        .loadPlannedActivities().toObservable()
                }
                .toList().toSingle()
                .map { days -> days.flatten().onEach { it.planInstanceLocalId = instance.localId } }
        }
    }
}
