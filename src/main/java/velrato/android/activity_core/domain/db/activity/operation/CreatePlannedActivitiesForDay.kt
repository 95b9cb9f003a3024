/*
 * Builds the activity instances for one plan day from the plan definition's recipe rows.
 * loadPlannedActivities reads the recipe local ids and the day's next order value together, turns
 * each id into a Single that loads the activity info and maps it through CreateActivityForDay, and
 * then zips these Singles into one list. The work is subscribed and observed on the io scheduler.
 * The repositories, calculator and user details are wired by hand in init from a Dagger component,
 * and they must be set before any load runs.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.database.Cursor
import com.google.android.datatransport.runtime.SharedHelpers
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.ACTIVITY_ZIPPER
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.addClauseWithInt
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject
import rx.Single
import rx.functions.Func1
import rx.functions.Func2
import rx.schedulers.Schedulers

/**
 * Uses the matching stored activities as a 'recipe' to create activity instances for the day.
 */
class CreatePlannedActivitiesForDay (val dayStartMillis: Long, val dayId: Int, val planDefinitionLocalId: Long, val day: Timestamp, val userWeight: UserWeight) {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityInfoRepository: ActivityInfoRepository
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var userDetails: UserDetails

    /**
     * The info repository gets its own activity repository and definition repository, each with
     * its mapper from the same component.
     */
    init {
        val builder = DaggerActivityCoreDatabaseOperationComponent.builder()
        builder.coreComponent(CommonInjector.getCoreComponent())
        val component = builder.build()
        val repository = ActivityRepository()
        repository.activityMapper = component.activityMapper()
        activityRepository = repository
        val infoRepository = ActivityInfoRepository()
        val infoActivityRepository = ActivityRepository()
        infoActivityRepository.activityMapper = component.activityMapper()
        infoRepository.activityRepository = infoActivityRepository
        val definitionRepository = ActivityDefinitionRepository()
        definitionRepository.activityDefinitionMapper = component.activityDefinitionMapper()
        infoRepository.activityDefinitionRepository = definitionRepository
        infoRepository.activityInstructionRepository = ActivityInstructionRepository()
        component.activityCalorieCalculator()
        activityInfoRepository = infoRepository
        activityCalorieCalculator = component.activityCalorieCalculator()
        userDetails = component.userDetails()
    }

    /**
     * The result emits once: an empty list when no recipe row matches, otherwise one activity per
     * recipe id, with null results dropped by ACTIVITY_ZIPPER.
     */
    fun loadPlannedActivities(): Single<List<Activity>> {
        val activityLocalIds = loadActivityRecipeLocalIds(dayId, planDefinitionLocalId)
        // The next order value is read once for the day; each copy is placed after it by its recipe's order.
        return Single.zip(
                activityLocalIds,
                activityRepository.findNextOrderForDay(userDetails.getUserId(), day),
                ZipCreatePlannedActivitiesForDay()
        ).flatMap(MergeActivitiesIntoList())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    /**
     * The plan definition's recipe rows of this plan day (no timestamp); only rows that are not
     * deleted match.
     */
    private fun loadActivityRecipeLocalIds(dayId: Int, planDefinitionLocalId: Long): Single<List<Long>> {
        // The query is timestamp IS NULL AND plan definition local id = ? AND day id = ? AND
        // deleted = 0, in that order of calls.
        val query = SqlQueryBuilder().apply {
            select("_id")
            from("actinst")
            where(ActivityTable.timestampColumn)
            isNull()
            andWhere(ActivityTable.planDefinitionLocalIdColumn)
            value(planDefinitionLocalId)
            addClauseWithInt(this, ActivityTable.dayIdColumn, dayId)
            andWhere(ActivityTable.deletedColumn)
            value(0)
        }.build()
        // Each query result comes as a cursor that MapCursorToLocalIds reads and closes.
        return SharedHelpers.selectCursor(query).map(MapCursorToLocalIds())
    }

    inner class MapCursorToLocalIds : Func1<Cursor, List<Long>> {
        override fun call(cursor: Cursor): List<Long> {
            val activityLocalIds = ArrayList<Long>()
            // An empty cursor gives an empty list.
            while (cursor.moveToNext()) {
                activityLocalIds.add(CursorHelper.getLong(cursor, "_id"))
            }
            // Closed after all rows are read, because the ids are copied into the list first.
            cursor.close()
            return activityLocalIds
        }
    }

    inner class ZipCreatePlannedActivitiesForDay : Func2<List<Long>, Int, ArrayList<Single<Activity>>> {
        override fun call(activityLocalIds: List<Long>, nextOrder: Int): ArrayList<Single<Activity>> {
            val singleList = ArrayList<Single<Activity>>()
            // Every copy gets the same nextOrder value, read once before this loop.
            for (activityLocalId in activityLocalIds) {
                val activityForDay = activityInfoRepository.findByLocalId(activityLocalId).map(CreateActivityForDay(this@CreatePlannedActivitiesForDay, nextOrder))
                singleList.add(activityForDay)
            }
            return singleList
        }
    }

    inner class MergeActivitiesIntoList : Func1<List<Single<Activity>>, Single<List<Activity>>> {
        override fun call(singles: List<Single<Activity>>): Single<List<Activity>> {
            // With no recipe rows the result is an immediate empty list instead of a zip over zero
            // sources.
            return if (singles.isEmpty()) {
                Single.just(arrayListOf())
            } else {
                Single.zip(singles, ACTIVITY_ZIPPER)
            }
        }
    }
}
