package velrato.android.common.domain.sync.task.fooddefinition

import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import rx.functions.Action1

class BatchInsertFoodDefinitionsAction(val used: ForceInsertFoodDefinitionsUsed, val timestamp: CommonOnSuccessUpdateSyncTimestamp<Any?>) : Action1<List<FoodDefinition>> {

    override fun call(foodDefinitions: List<FoodDefinition>) {
        // inserts the food definitions in batches of 200
        var i = 0
        while (i < foodDefinitions.size) {
            // end may run past the list, so finalIndex clamps it. For example, 450 items give the
            // slices 0-200, 200-400 and 400-450. An empty list inserts nothing.
            val end = i + 200
            val finalIndex = if (end < foodDefinitions.size) end else foodDefinitions.size
            used.foodDefinitionDataMapper.insert(foodDefinitions.subList(i, finalIndex)).toObservable().toBlocking().subscribe(OnFoodDefinitionsInserted.LIST_FUNCTION, OnErrorLogException())
            i = end
        }
        // This runs once every batch has been stored (each waits for its insert), and it also runs
        // for an empty list.
        timestamp.call(foodDefinitions.size)
    }

}
