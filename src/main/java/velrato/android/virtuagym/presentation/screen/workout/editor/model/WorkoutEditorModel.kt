/*
 * Gives the workout editor access to plan definitions and activities through injected repositories
 * and mappers. Loading a plan queries the plan table by local id on the IO scheduler, delivers the
 * result on the Android main thread and keeps it in planDefinition. Deleting looks up each item's
 * activity and marks it deleted, combining the results with the zip helper. The duration
 * calculator is read by PlanDefinitionMerger to add up activity durations.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.createQueryBuilder
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.rxjava.GetOne
import velrato.android.common.extensions.observable
import velrato.android.common.extensions.zip
import javax.inject.Inject
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class WorkoutEditorModel @Inject constructor() {

    @Inject
    lateinit var planRepository: PlanDefinitionRepository

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var planDefinitionEquipmentRepository: PlanDefinitionEquipmentRepository

    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator

    /**
     * Stays null until loadPlanDefinition emits, since it is set only as a side effect inside that
     * chain.
     */
    var planDefinition: PlanDefinition? = null

    /**
     * Builds one lookup-then-mark Single per item and zips them. No scheduler is applied here, so
     * the work runs wherever the caller subscribes.
     */
    fun deleteActivities(activities: List<WorkoutEditorActivityItem>): Single<List<Int>> {
        val observables = ArrayList<Single<Int>>()
        activities.forEach { activityListItem ->
            observables.add(activityRepository.findByLocalId(activityListItem.id)
                    .flatMap(MarkActivityDeleted()))
        }
        return zip(observables)
    }

    fun loadPlanDefinition(planDefinitionLocalId: Long): Single<PlanDefinition> {
        val queryBuilder = createQueryBuilder()
        queryBuilder.from("plan")
        queryBuilder.where("_id")
        queryBuilder.equalTo(planDefinitionLocalId)

        return observable(planRepository.find(queryBuilder.build())
                .map(GetOne<PlanDefinition>())
                .map {
                    // Keeps the loaded plan on the model before passing it on, so later code can
                    // read planDefinition.
                    planDefinition = it
                    it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
    }

    /**
     * Function object to mark an activity as deleted.
     */
    inner class MarkActivityDeleted : Func1<Activity?, Single<Int>> {
        /**
         * The !! throws if the lookup emits a null activity, and that error fails this item's
         * Single.
         */
        override fun call(activity: Activity?) = activityDataMapper.markDeleted(activity!!)
    }

}
