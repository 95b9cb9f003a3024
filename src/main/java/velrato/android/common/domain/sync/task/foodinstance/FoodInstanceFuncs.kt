package velrato.android.common.domain.sync.task.foodinstance

import rx.Single
import rx.functions.Func1
import velrato.android.common.domain.model.foodinstance.FoodInstance

/** Stores a downloaded food instance that has no local row. */
class InsertFoodInstanceFunc(private val owner: DownloadFoodInstances) : Func1<FoodInstance, Single<*>> {
    /**
     * No check for an existing row is made here.
     */
    override fun call(instance: FoodInstance): Single<*> = owner.dataMapper.insert(instance)
}

/** Overwrites the local row of a food instance with its newer downloaded copy. */
class UpdateFoodInstanceFunc(private val owner: DownloadFoodInstances, insertIfNewer: DownloadFoodInstances.InsertIfNewer) : Func1<FoodInstance, Single<*>> {
    /**
     * The instance is written as given; nothing here compares timestamps.
     */
    override fun call(instance: FoodInstance): Single<*> = owner.dataMapper.update(instance)
}
