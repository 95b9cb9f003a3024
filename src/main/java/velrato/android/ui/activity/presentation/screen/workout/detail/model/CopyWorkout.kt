/*
 * Copies a plan definition together with its activities and returns the inserted copy as an RxJava
 * Single. copyPlan wraps an inner OnSubscribe. On subscription it creates a copy of the plan, runs
 * InsertPlanAction on it, and loads the source plan's activities by its local id. It then copies
 * each activity onto the new plan's local id, inserts the copies, and emits the inserted plan. The
 * inserted plan is kept in a field between these steps.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func2

class CopyWorkout @Inject constructor() {
    @Inject lateinit var planDefinitionFactory: PlanDefinitionFactory

    @Inject lateinit var activityRepository: ActivityRepository

    @Inject lateinit var activityFactory: ActivityFactory

    @Inject lateinit var activityDataMapper: ActivityDataMapper

    fun copyPlan(planDefinition: PlanDefinition): Single<PlanDefinition> {
        // Single.create runs this OnSubscribe on every subscription, so each subscriber to the
        // returned Single inserts a further copy.
        return Single.create(CopyPlanAndActivitiesAndInsert(planDefinition))
    }

    inner class CopyPlanAndActivitiesAndInsert(val planDefinition: PlanDefinition) : Single.OnSubscribe<PlanDefinition> {
        /**
         * Set after the plan insert and read at the end, because the final flatMap emits the
         * activity insert result, not the plan.
         */
        var insertedPlan: PlanDefinition? = null

        override fun call(singleSubscriber: SingleSubscriber<in PlanDefinition>) {
            planDefinitionFactory.createCopy(planDefinition).flatMap(InsertPlanAction()).map { copiedPlan ->
                insertedPlan = copiedPlan
                copiedPlan
            }.zipWith(activityRepository.findAllBySourceIdSingle(planDefinition.localId!!),
                CreateActivityCopies()).flatMap { activityCopies -> activityDataMapper.insert(activityCopies) }
                .map { insertedPlan!! }.subscribe(singleSubscriber)
        }

        inner class CreateActivityCopies : Func2<PlanDefinition, List<Activity>, List<Activity>> {

            override fun call(copiedPlan: PlanDefinition, activities: List<Activity>): List<Activity> {
                val copiedPlanId = copiedPlan.localId
                // Each source activity becomes one copy bound to the new plan. An empty source
                // list gives an empty list, which is still passed to insert.
                return activities.map { activityFactory.createCopy(it, copiedPlanId!!) }
            }
        }
    }
}
