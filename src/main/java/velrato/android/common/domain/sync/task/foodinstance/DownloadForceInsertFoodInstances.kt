/*
 * Stores every downloaded food instance that is not marked deleted, without comparing it to local
 * rows. It loads the instances, filters out deleted ones in ForceInsertFoodInstances, and inserts
 * the rest in one InsertFoodInstances operation. Success updates the food instance sync timestamp,
 * and failure goes to OnSyncError.
 */
package velrato.android.common.domain.sync.task.foodinstance

import velrato.android.common.domain.api.foodinstance.requester.FoodInstanceRequester
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodinstance.operation.InsertFoodInstances
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class DownloadForceInsertFoodInstances @Inject constructor() : Single.OnSubscribe<Any?> {

    @Inject
    lateinit var requester: FoodInstanceRequester
    @Inject
    lateinit var dataMapper: FoodInstanceDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        val onError = OnSyncError<Any?>(singleSubscriber)
        val onComplete = CommonOnSuccessUpdateSyncTimestamp<Any?>(singleSubscriber, "food instances force inserted : sync task finished", CommonSyncTimestampTracker.Options.FOOD_INSTANCE)

        // The insert runs only after the whole list has loaded, and the timestamp is updated only
        // if the insert succeeds.
        requester.loadFoodInstances().flatMap(ForceInsertFoodInstances()).subscribe(onComplete, onError)
    }

    inner class ForceInsertFoodInstances : Func1<List<FoodInstance>, Single<*>> {

        override fun call(foodInstances: List<FoodInstance>): Single<*> {

            val filteredFoodInstances = ArrayList<FoodInstance>()
            // Deleted instances are dropped because there is no local row to remove when
            // everything is being inserted fresh.
            for (foodInstance in foodInstances) {
                if (!foodInstance.deleted) {
                    filteredFoodInstances.add(foodInstance)
                }
            }
            // fails when the data mapper has not been injected
            dataMapper
            // The filtered list is inserted as one operation; an empty list is still passed on.
            return InsertFoodInstances(filteredFoodInstances).toSingle()
        }
    }

}
