/*
 * Inserts a plan row on the IO scheduler and gives back the same PlanDefinition object with its
 * new local id set.
 */
package velrato.android.activity_core.domain.db.plandefinition.actions

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.injection.CommonInjector
import rx.Single
import rx.functions.Func1
import rx.schedulers.Schedulers

/** Stores a new plan row; gives the plan with its new local id. */
class InsertPlanAction : Func1<PlanDefinition, Single<PlanDefinition>> {
    override fun call(plan: PlanDefinition): Single<PlanDefinition> = Single.fromCallable {
        // insertOrThrow throws on failure, and fromCallable turns that into the Single's error, so
        // localId is then left unchanged.
        plan.localId = CommonInjector.get().db().insertOrThrow(PlanDefinitionTable.tableName, null, PlanDefinitionTable.toContentValues(plan))
        plan
    }.subscribeOn(Schedulers.io())
}
