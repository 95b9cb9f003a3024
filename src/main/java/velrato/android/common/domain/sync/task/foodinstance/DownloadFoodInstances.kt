/*
 * Downloads food instances and merges them into the local store. Each received list is split into
 * deleted and live instances. Deleted ones are removed by remote id. Each live one is looked up
 * locally and inserted or updated only when no local row exists or the downloaded copy was
 * modified later, after its food definition's remote and local ids are copied onto it. When the
 * load succeeds, CommonOnSuccessUpdateSyncTimestamp records the food instance sync time, and any
 * error goes to OnSyncError.
 */
package velrato.android.common.domain.sync.task.foodinstance

import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.domain.api.foodinstance.requester.FoodInstanceRequester
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionRepository
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodinstance.FoodInstanceRepository
import velrato.android.common.domain.db.foodinstance.operation.DeleteFoodInstancesByRemoteId
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class DownloadFoodInstances @Inject constructor() : Single.OnSubscribe<Any?> {

    @Inject
    lateinit var requester: FoodInstanceRequester
    @Inject
    lateinit var dataMapper: FoodInstanceDataMapper
    @Inject
    lateinit var repository: FoodInstanceRepository
    @Inject
    lateinit var foodDefinitionRepository: FoodDefinitionRepository

    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        val onError = OnSyncError<Any?>(singleSubscriber)
        val onComplete = CommonOnSuccessUpdateSyncTimestamp<Any?>(singleSubscriber, "food instances downloaded : sync task finished", CommonSyncTimestampTracker.Options.FOOD_INSTANCE)

        // The handler is assigned before loadFoodInstances is called, so it is already set when
        // the load starts; each call builds a fresh InsertOrDeleteFoodInstances for the list it
        // gets.
        requester.foodInstancesHandler = { foodInstances: List<FoodInstance> -> InsertOrDeleteFoodInstances().call(foodInstances) }
        requester.loadFoodInstances().subscribe(onComplete, onError)
    }

    inner class InsertOrDeleteFoodInstances : Func1<List<FoodInstance>, Single<*>> {
        override fun call(foodInstances: List<FoodInstance>): Single<*> {
            // An empty list does no database work and gives a null result.
            return if (foodInstances.isEmpty()) {
                Single.just(null)
            } else {
                val foodInstancesToDelete = ArrayList<FoodInstance>()
                val foodInstancesToInsert = ArrayList<FoodInstance>()
                val insertsAndDeletes = ArrayList<Single<*>>()

                for (foodInstance in foodInstances) {
                    if (foodInstance.deleted) {
                        foodInstancesToDelete.add(foodInstance)
                    } else {
                        foodInstancesToInsert.add(foodInstance)
                    }
                }
                // fails when the data mapper has not been injected
                dataMapper
                // The delete step is added even when no instance is marked deleted, so it also
                // runs with an empty list.
                insertsAndDeletes.add(DeleteFoodInstancesByRemoteId(foodInstancesToDelete).toSingle())
                // For each live instance this finds at most one non-deleted local row with the
                // same inst_id; firstOrNull gives null when there is none, and InsertIfNewer then
                // chooses between insert, update and skip.
                insertsAndDeletes.addAll(ArrayList<Single<*>>().apply { for (foodInstance in foodInstancesToInsert) { add(repository.find(ActivityFunctions.createQueryBuilder().from("food_instance").where("inst_id").equalTo(foodInstance.remoteId).and("deleted").equalTo(0).limit(1).build()).map { it.firstOrNull() }.flatMap(InsertIfNewer(foodInstance))) } })
                // The delete step and every per-instance step are wrapped into one Single, so the
                // batch completes as one unit.
                Single.create(ZipSinglesAction<Any>(insertsAndDeletes))
            }
        }
    }

    inner class InsertIfNewer(val instance: FoodInstance) : Func1<FoodInstance?, Single<*>> {

        fun loadDefinitionForInstance(): Single<FoodInstance> {
            return foodDefinitionRepository.findByRemoteId(instance.foodDefinitionRemoteId).map(AddDefinitionToInstance(instance))
        }

        override fun call(foodInstance: FoodInstance?): Single<*> {
            val noInstance = foodInstance == null
            // Short-circuit evaluation keeps the not-null assertion from running when there is no
            // local row. For example, remote 2000 ms against local 1500 ms syncs, while equal
            // times skip.
            val shouldSync = noInstance || instance.lastModified.millis > foodInstance!!.lastModified.millis
            return if (shouldSync) {
                if (noInstance) {
                    // A missing local row means a fresh insert, and an existing older row means an
                    // update; both first attach the definition ids.
                    loadDefinitionForInstance().flatMap(InsertFoodInstanceFunc(this@DownloadFoodInstances))
                } else {
                    loadDefinitionForInstance().flatMap(UpdateFoodInstanceFunc(this@DownloadFoodInstances, this))
                }
            } else {
                // A local copy that is as new or newer is left untouched.
                Single.just(0)
            }
        }

        inner class AddDefinitionToInstance(val foodInstance: FoodInstance) : Func1<FoodDefinition?, FoodInstance> {

            override fun call(foodDefinition: FoodDefinition?): FoodInstance {
                if (foodDefinition != null) {
                    foodInstance.foodDefinitionRemoteId = foodDefinition.remoteId
                    // This throws if the stored definition has no local id.
                    foodInstance.foodDefinitionLocalId = foodDefinition.localIdLong!!
                } else {
                    // When no definition matches, the instance is only logged and returned
                    // unchanged, so it is still stored without definition ids.
                    Logger.log(foodInstance.remoteId.toString() + "", "Food Instance remote id")
                    Logger.log(foodInstance.foodDefinitionRemoteId, "Food Definition remote id")

                    Logger.logException(Throwable("Food Definition not found exception"))
                }
                return foodInstance
            }
        }
    }

}
