/*
 * Builds the list for a workout plan's detail screen. loadItems zips two reads, the plan row and
 * the plan's activities joined with their definitions, into one Single. It emits a plan header,
 * then for each day a day header followed by that day's activities. It also stores the plan in
 * planDefinition. copy and schedule need that field, so they must wait until loadItems has
 * emitted.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.presenter

import com.google.android.datatransport.runtime.SharedHelpers
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkout
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkout
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItemRepository
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailDayHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Single

/** A workout plan's detail: its header, then each day's header and activities; copying and scheduling it. */
class WorkoutDetailPresenter @Inject constructor() : Presenter() {
    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var itemRepository: WorkoutDetailActivityItemRepository
    @Inject lateinit var copyWorkout: CopyWorkout
    @Inject lateinit var scheduleWorkout: ScheduleWorkout
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    /**
     * Null until loadItems emits. Before that, copy and schedule throw at the !!.
     */
    var planDefinition: PlanDefinition? = null

    fun loadItems(planLocalId: Long): Single<List<ListItem>> {
        val planQuery = SqlQueryBuilder().selectAll().from("plan").where("_id").equalTo(planLocalId).build()
        // zipWith emits once both reads have emitted and fails if either fails; the plan is taken
        // from the first row found.
        return planDefinitionRepository.find(planQuery).map { it.first() }.zipWith(loadActivities(planLocalId)) { definition, activities ->
            planDefinition = definition
            buildItems(definition, activities)
        }
    }

    private fun loadActivities(planLocalId: Long): Single<List<WorkoutDetailActivityItem>> {
        // Keeps only this plan's rows with a null timestamp and deleted = 0. Rows are ordered by
        // day id and then by ord, so buildItems meets the days in order.
        val query = SqlQueryBuilder()
            .select(itemRepository.activityInstanceKey("*"), itemRepository.activityDefinitionKey("name"), itemRepository.activityDefinitionKey("activitytype"),
                itemRepository.activityDefinitionKey("met"), itemRepository.activityDefinitionKey("equipment"),
                itemRepository.activityDefinitionKey("musc_prim_keys"), itemRepository.activityDefinitionKey("musc_sec_keys"))
            .from("actinst", "activitydef")
            .where(itemRepository.activityInstanceKey(ActivityTable.actDefIdColumn) + " = " + itemRepository.activityDefinitionKey("actdefid"))
            .and(itemRepository.activityInstanceKey(ActivityTable.planDefinitionLocalIdColumn)).equalTo(planLocalId)
            .and(itemRepository.activityInstanceKey(ActivityTable.timestampColumn)).isNull()
            .and(itemRepository.activityInstanceKey(ActivityTable.deletedColumn)).equalTo(0)
            .orderBy(itemRepository.activityInstanceKey(ActivityTable.dayIdColumn), itemRepository.activityInstanceKey(ActivityTable.ordColumn))
            .build()
        // Each cursor row becomes one item through the repository's mapper.
        return SharedHelpers.selectCursor(query).map(MapCursorToEntitiesFunction<WorkoutDetailActivityItem>(itemRepository.activityItemMapper))
    }

    private fun buildItems(plan: PlanDefinition, activities: List<WorkoutDetailActivityItem>): List<ListItem> {
        // Splits each text1 on commas, trims the pieces and drops empty ones. "Dumbbell, Bench"
        // and "Bench,Mat" give "Dumbbell, Bench, Mat". distinct is case-sensitive, so "bench" and
        // "Bench" both stay.
        val equipment = activities.mapNotNull { it.text1 }.flatMap { it.split(',') }.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        val items = ArrayList<ListItem>()
        // toMinutes truncates, so 1799 s shows as "29 min". The count covers all activities.
        items.add(WorkoutDetailHeaderItem(plan, equipment.joinToString(", "), emptyList(),
            "${TimeUnit.SECONDS.toMinutes(plan.durationSeconds)} min", activities.size))
        // groupBy keeps the order in which keys first appear, so the days follow the query's
        // order. Labels count groups, not ids: ids 5 and 9 become "Day 1" and "Day 2".
        activities.groupBy { it.position }.entries.forEachIndexed { index, (dayId, dayActivities) ->
            val seconds = dayActivities.sumOf { it.mActivity.duration }
            items.add(WorkoutDetailDayHeaderItem(dayId, "Day ${index + 1}", index, Duration(seconds, TimeUnit.SECONDS)))
            items.addAll(dayActivities)
        }
        return items
    }

    /**
     * Requires loadItems to have emitted first.
     */
    fun copy(): Single<PlanDefinition> = copyWorkout.copyPlan(planDefinition!!)

    /**
     * The user's weight is read when this is called, not when the plan was loaded.
     */
    fun schedule(start: Timestamp, end: Timestamp, weekdays: Set<Int>): Single<List<Activity>> =
        scheduleWorkout.scheduleWorkout(planDefinition!!, start, end, weekdays,
            activityCalorieCalculator.userWeightAccessor.getUserWeight())
}
