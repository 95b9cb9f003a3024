package velrato.android.common.domain.sync.task.fooddefinition

import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import rx.Single
import rx.functions.Func1

// index 0 inserts only the newer food definitions, any other index inserts them all
class DownloadFoodDefinitionsFunc(val base: DownloadFoodDefinitionsBase, val index: Int) : Func1<List<FoodDefinition>, Single<*>> {

    override fun call(foodDefinitions: List<FoodDefinition>): Single<*> {
        // Index alone picks the branch. The same list goes unchanged to either the newer-only
        // insert or the plain insert.
        return when (index) {
            0 -> base.insertFoodDefinitionsIfNewer.call(foodDefinitions)
            else -> base.foodDefinitionDataMapper.insert(foodDefinitions)
        }
    }

}
