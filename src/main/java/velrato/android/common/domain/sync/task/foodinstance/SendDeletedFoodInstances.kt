/*
 * Pushes local food instance deletions to the server. It queries rows flagged as deleted that have
 * a positive remote id, sends a delete request for each one, and removes the local row by remote
 * id once that row's response arrives. The number of completed requests is passed to the
 * subscriber.
 */
package velrato.android.common.domain.sync.task.foodinstance

import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.foodinstance.request.FoodInstanceApiRequestDelete
import velrato.android.common.domain.api.foodinstance.requester.FoodInstanceRequester
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodinstance.FoodInstanceRepository
import velrato.android.common.domain.db.foodinstance.operation.DeleteFoodInstancesByRemoteId
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class SendDeletedFoodInstances @Inject constructor() : Single.OnSubscribe<Int> {

    @Inject
    lateinit var requester: FoodInstanceRequester
    @Inject
    lateinit var repository: FoodInstanceRepository
    @Inject
    lateinit var dataMapper: FoodInstanceDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Int>) {
        val onError = OnSyncError<Int>(singleSubscriber)
        val onComplete = OnSuccessLogTime<Int>(singleSubscriber, "deleted food instances deleted")
        val queryBuilder = ActivityFunctions.createQueryBuilder()
        // Rows whose inst_id is null or not above 0 are left out, so only instances the server
        // knows about are sent.
        val subquery = queryBuilder.from("food_instance").where("inst_id").isNotNull().and("inst_id").greaterThan(0).and("deleted").equalTo(1).build()
        repository.find(subquery).flatMap(SendFoodInstancesAsDeleteRequests()).subscribe(onComplete, onError)
    }

    inner class SendFoodInstancesAsDeleteRequests : Func1<List<FoodInstance?>, Single<Int>> {
        override fun call(foodInstances: List<FoodInstance?>): Single<Int> {
            val deleteRequests = ArrayList<Single<*>>()
            for (foodInstance in foodInstances) {
                // The not-null assertion throws if the query returns a null entry. The local
                // delete is chained with flatMap, so it runs only after that row's request has
                // responded.
                deleteRequests.add(requester.executeApiRequest(FoodInstanceApiRequestDelete(foodInstance!!)).flatMap(DeleteLocalFoodInstance(foodInstance)))
            }
            // The result is the count of collected results, so three flagged rows give 3.
            return requester.runObservables(deleteRequests).map { it.size }
        }
    }

    inner class DeleteLocalFoodInstance(val toDelete: FoodInstance?) : Func1<ApiResponse?, Single<*>> {
        /**
         * The content of the response is not inspected; any response leads to the local delete.
         */
        override fun call(apiResponse: ApiResponse?): Single<*> {
            // fails when the data mapper has not been injected
            dataMapper
            // The row is deleted by its remote id as a one-element list.
            return DeleteFoodInstancesByRemoteId(listOf(toDelete!!)).toSingle()
        }
    }

}
