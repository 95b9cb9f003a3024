/*
 * Turns each value it receives into the next sync step, picked by index. With index 0 it stores a
 * sent food definition's remote id and image. With any other index it treats the value as a failed
 * food portion put request, and it deletes the local portion only when the server reports it as
 * not found.
 */
package velrato.android.common.domain.sync.task.fooddefinition

import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.domain.db.foodportion.operation.DeleteFoodPortion
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import rx.Single
import rx.functions.Func1

// index 0 updates a sent food definition, any other index handles a failed food portion put request
class SendUnSyncedFoodDefinitionsFunc(val owner: Any, val captured: Any, val index: Int) : Func1<Any, Any?> {

    override fun call(value: Any): Any? {
        return when (index) {
            0 -> {
                // The casts throw ClassCastException if owner and captured are not the types this
                // index expects; the incoming value is ignored here.
                val base = owner as SendUnSyncedFoodDefinitions
                val foodDefinition = captured as FoodDefinition
                // The not-null assertions throw when the definition has no remote id or image yet.
                base.dataMapper.updateRemoteId(foodDefinition, foodDefinition.remoteId!!, foodDefinition.image!!)
            }
            else -> {
                val portions = owner as SendUnSyncedFoodPortions
                val action = captured as SendUnSyncedFoodPortions.SendFoodPortionsAsPutRequests.PutFoodPortionAction
                // On this index the value must be the Throwable from the failed request.
                val error = value as Throwable
                val foodPortion = action.foodPortion
                if (error is HttpError && error.isNotFound()) {
                    portions.dataMapper
                    DeleteFoodPortion(foodPortion).toSingle()
                } else {
                    // Any other error becomes a plain result, so one failed portion does not end
                    // the sync chain.
                    Single.just(0)
                }
            }
        }
    }
}
