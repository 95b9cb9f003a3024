/*
 * Loads one plan definition's activity instances that have no timestamp and are not deleted,
 * joined with their activity definitions, and returns them as per-day lists for the workout
 * editor. Rows are ordered by day and then by order, and each row is mapped to a
 * WorkoutEditorActivityItem. The items are grouped by day position into an insertion-ordered map.
 * Each day's list then goes through the linked-activities grouper, which uses
 * createLinkedActivitiesItem to build the combined entries.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import com.google.android.datatransport.runtime.SharedHelpers
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.extensions.observable
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.LinkedActivitiesListItemGrouper
import javax.inject.Inject
import rx.Single

/**
 * Retrieves all activity list items, doing the necessary joins and groups with linked items.
 */
class WorkoutEditorRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var repository: WorkoutEditorItemRepository

    @Inject
    lateinit var linkedActivitiesListItemGrouper: LinkedActivitiesListItemGrouper

    /**
     * Creates a [LinkedActivitiesWorkoutEditorListItem] from the workout editor activity items of a list.
     */
    private val createLinkedActivitiesItem: (List<ListItem>) -> ListItem = {
        LinkedActivitiesWorkoutEditorListItem(it.filterIsInstance<WorkoutEditorActivityItem>())
    }

    /**
     * Gets all the activities of the current plan in a [LinkedHashMap] structure. The key of the map represents
     * the day that the list of activities under it should happen on.
     */
    fun getActivitiesByDay(planDefinitionLocalId: Long): Single<LinkedHashMap<Int, List<ListItem>>> {
        val actInstActDefId = repository.activityColumn(ActivityTable.actDefIdColumn)
        val actDefActDefId = repository.activityDefinitionColumn("actdefid")

        // Both tables are listed in FROM and matched in WHERE on their activity definition ids,
        // which works as an inner join, so instances without a matching definition are dropped.
        val joinOn = "$actInstActDefId = $actDefActDefId"

        val queryBuilder = SqlQueryBuilder()
        // Selects every instance column plus the definition fields the item mapper reads for name,
        // thumbnails, equipment, pro flag and type.
        queryBuilder.select(repository.activityColumn("*"),
                repository.activityDefinitionColumn("name"),
                repository.activityDefinitionColumn("actdefid"),
                repository.activityDefinitionColumn("thumbnail"),
                repository.activityDefinitionColumn("thumbnail_female"),
                repository.activityDefinitionColumn("equipment"),
                repository.activityDefinitionColumn("pro"),
                repository.activityDefinitionColumn("activitytype"))
        queryBuilder.from("actinst", "activitydef")
        queryBuilder.where(joinOn)
        queryBuilder.and(repository.activityColumn(ActivityTable.planDefinitionLocalIdColumn))
        queryBuilder.equalTo(planDefinitionLocalId)
        // Only rows whose timestamp is null and whose deleted flag equals 0 are kept.
        queryBuilder.and(repository.activityColumn(ActivityTable.timestampColumn))
        queryBuilder.isNull()
        queryBuilder.and(repository.activityColumn(ActivityTable.deletedColumn))
        queryBuilder.equalTo(0)
        // This ordering matters because groupBy keeps the order in which keys are first seen and
        // the order of elements. The map's days therefore come out ascending, and each day's items
        // keep their order.
        queryBuilder.orderBy(repository.activityColumn(ActivityTable.dayIdColumn) + " ASC",
                repository.activityColumn(ActivityTable.ordColumn) + " ASC")

        return observable(SharedHelpers.selectCursor(queryBuilder.build())
                .map(MapCursorToEntitiesFunction<WorkoutEditorActivityItem>(repository.mapper))
                .map { activities -> LinkedHashMap<Int, List<ListItem>>(activities.groupBy { it.position }) }
                .map { groupLinkedActivities(it) }
        )
    }

    private fun groupLinkedActivities(daysWithActivityListItems: LinkedHashMap<Int, List<ListItem>>): LinkedHashMap<Int, List<ListItem>> {
        for (dayEntry in daysWithActivityListItems.entries) {
            // Replacing the value of a key that already exists adds and removes no entries, so
            // changing the map during this loop is allowed. The same map is updated in place and
            // returned.
            daysWithActivityListItems[dayEntry.key] = linkedActivitiesListItemGrouper.group(dayEntry.value, createLinkedActivitiesItem)
        }
        return daysWithActivityListItems
    }

}
