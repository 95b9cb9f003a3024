/*
 * Uploads food portions whose definitions exist on the server. It selects portion rows with a join
 * against food_definition, maps the cursor to FoodPortion entities, and for each portion loads its
 * definition and sends a put only when the definition has a urlId. A successful response stores
 * the returned portion_id through SetRemoteId and then runs CoachClientLinkFunc. An unparsable
 * response or a fatal HTTP error deletes the portion locally, while a missing definition or a
 * non-fatal error emits 0. All per-portion Singles are combined by requester.runObservables, and
 * the result goes to the log-time subscriber or to OnSyncError.
 */
package velrato.android.common.domain.sync.task.fooddefinition

import com.google.android.datatransport.runtime.SharedHelpers
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.createLogTimeSubscriber
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.api.foodportion.request.FoodPortionApiRequestPut
import velrato.android.common.domain.api.foodportion.requestbody.FoodPortionJsonRequestBody
import velrato.android.common.domain.api.foodportion.requester.FoodPortionRequester
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionRepository
import velrato.android.common.domain.db.foodportion.CoachClientLinkFunc
import velrato.android.common.domain.db.foodportion.FoodPortionDataMapper
import velrato.android.common.domain.db.foodportion.FoodPortionRepository
import velrato.android.common.domain.db.foodportion.operation.DeleteFoodPortion
import velrato.android.common.domain.db.foodportion.operation.SetRemoteId
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import rx.internal.util.ScalarSynchronousSingle

/**
 * This class syncs unsynced food portions to the server.
 */
class SendUnSyncedFoodPortions @Inject constructor() : Single.OnSubscribe<Any?> {

    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        val subscriber = createLogTimeSubscriber(singleSubscriber, "singleSubscriber",
                singleSubscriber, "unsynced food portions synced")
        val onSyncError = OnSyncError(singleSubscriber)

        val queryBuilder = SqlQueryBuilder().apply {
            // SQL evaluates AND before OR, so rows with a null portion_id are selected whatever
            // the definition holds. The url_id condition only limits rows where portion_id = 100.
            query("SELECT p.* FROM food_portion p LEFT JOIN food_definition d ON p.local_food_id = d._id WHERE p.portion_id is null OR p.portion_id = 100 AND d.url_id is not NULL")
        }

        // The repository's mapper turns each cursor row into a FoodPortion before the list is
        // sent.
        SharedHelpers.selectCursor(queryBuilder.build())
                .map(MapCursorToEntitiesFunction(repository.mapper))
                .flatMap(SendFoodPortionsAsPutRequests())
                .subscribe(subscriber, onSyncError)
    }

    /**
     * Sends the given food portions individually.
     */
    inner class SendFoodPortionsAsPutRequests : Func1<List<FoodPortion>, Single<*>> {
        override fun call(foodPortions: List<FoodPortion>): Single<*> {
            // The list is presized because exactly one Single is added per portion.
            val observables: MutableList<Single<*>> = ArrayList(foodPortions.size)

            foodPortions.forEach { foodPortion ->
                val getFoodDefinitionObservable = foodDefinitionRepository.getEntity(foodPortion.localFoodId)
                        .flatMap(PutFoodPortionAction(foodPortion))
                observables.add(getFoodDefinitionObservable)
            }

            return requester.runObservables(observables)
        }

        inner class PutFoodPortionAction(val foodPortion: FoodPortion) : Func1<FoodDefinition?, Single<*>> {
            override fun call(foodDefinition: FoodDefinition?): Single<*> {
                // A null definition or a null urlId skips the request and leaves the portion
                // unchanged, so it can be sent on a later run once its definition is synced.
                return if (foodDefinition?.urlId != null) {
                    // Only sync the portion if there's a definition that is synced
                    val requestBody = FoodPortionJsonRequestBody(foodPortion)

                    requester.executeApiRequest(FoodPortionApiRequestPut(requestBody, foodDefinition))
                            .flatMap(UpdateLocalFoodPortionWithRemoteId(foodPortion))
                            .onErrorResumeNext { throwable ->
                                if ((throwable as? HttpError)?.isFatal() == true) {
                                    DeleteFoodPortion(foodPortion).toSingle()
                                } else {
                                    ScalarSynchronousSingle.create(0)
                                }
                            }
                } else {
                    ScalarSynchronousSingle.create(0)
                }
            }
        }
    }

    /**
     * Updates the local food portion with a remote ID, if it has no error. If it does have an error, the portion is
     * deleted locally.
     */
    inner class UpdateLocalFoodPortionWithRemoteId(val foodPortion: FoodPortion) : Func1<ApiResponse, Single<*>> {

        override fun call(response: ApiResponse): Single<*> {
            return try {
                // The id is read as an int and widened, so {"result":{"portion_id":42}} gives a
                // remoteId of 42L.
                val remoteId = JSONObject(response.responseBody)
                        .getJSONObject("result")
                        .getInt("portion_id").toLong()

                // CoachClientLinkFunc runs only after the SetRemoteId Single emits, and it
                // receives the same remoteId.
                SetRemoteId(foodPortion, remoteId).toSingle()
                        .flatMap(CoachClientLinkFunc(dataMapper, foodPortion, remoteId, 0))
            } catch (e: JSONException) {
                // If the response contained an error, we delete the portion locally
                Logger.logException(e)
                // Unlike food definitions, whose parse errors are ignored, a parse failure here
                // removes the portion locally.
                return DeleteFoodPortion(foodPortion).toSingle()
            }
        }
    }

    /**
     * These properties are injected after construction and must be set before call is invoked.
     */
    @Inject
    lateinit var repository: FoodPortionRepository

    @Inject
    lateinit var requester: FoodPortionRequester

    @Inject
    lateinit var dataMapper: FoodPortionDataMapper

    @Inject
    lateinit var foodDefinitionRepository: FoodDefinitionRepository
}
