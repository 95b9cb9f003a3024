package velrato.android.common.domain.sync.task.fooddefinition

import android.graphics.BitmapFactory
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.createQueryBuilder
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.fooddefinition.request.FoodDefinitionApiRequestDelete
import velrato.android.common.domain.api.fooddefinition.request.FoodDefinitionApiRequestPut
import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester
import velrato.android.common.domain.api.image.ImageUploadRequester
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionRepository
import velrato.android.common.domain.db.fooddefinition.operation.DeleteFoodDefinitions
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.sync.OnSuccessLogTime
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
 * This class syncs unsynced food definitions to the server.
 */
class SendUnSyncedFoodDefinitions @Inject constructor() : Single.OnSubscribe<Any?> {
    /**
     * Fetches dirty food definitions, sends each one to the server, and reports success or failure
     * to the given subscriber exactly once.
     */
    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        val onSyncError = OnSyncError(singleSubscriber)
        val onSuccessLogTime = OnSuccessLogTime(singleSubscriber, "unsynced food definitions synced")

        // Selects every column of rows whose dirty flag equals 1, ordered by their last edit
        // timestamp.
        val queryBuilder = createQueryBuilder().apply {
            select("food_definition")
            where("id")
            asterisk()
            and("dirty")
            equals(1)
            orderBy("timestamp_edit")
        }

        repository
                .getEntities(queryBuilder.build())
                .flatMap(SendFoodDefinitionsAsPutRequests())
                .subscribe(onSuccessLogTime, onSyncError)
    }

    /**
     * Sends one definition as a put request and stores the returned remote ids locally.
     */
    private fun putDefinition(foodDefinition: FoodDefinition): Single<*> {
        val requestBody = requester.createJsonRequestBody(foodDefinition)
        val putApiCall = requester.runObservable(FoodDefinitionApiRequestPut(requestBody))

        // A fatal HTTP error deletes the local definition; any other error is turned into a value,
        // so one failed definition does not fail the whole sync.
        return putApiCall
                .flatMap(UpdateLocalFoodDefinitionWithRemoteId(foodDefinition))
                .onErrorResumeNext(DeleteLocalDefinitionIfFatal(foodDefinition))
    }

    /**
     * Sends the given food definitions individually.
     */
    inner class SendFoodDefinitionsAsPutRequests : Func1<List<FoodDefinition>, Any?> {
        override fun call(foodDefinitions: List<FoodDefinition>): Any? {
            val observables: MutableList<Single<*>> = ArrayList()

            // Each definition follows exactly one path: delete on the server, upload its image
            // first, or a plain put.
            foodDefinitions.forEach { foodDefinition ->
                if (foodDefinition.localStatus == 1 && foodDefinition.hasApostrophe) {
                    // Sends a delete request and then removes the definition locally
                    val deleteApiCall = requester.runObservable(FoodDefinitionApiRequestDelete(foodDefinition))
                        .flatMap { DeleteFoodDefinitions(listOf(foodDefinition)).execute() }
                    // The local row is removed only after the server delete succeeds, so a failed
                    // delete is retried on the next sync.
                    observables.add(deleteApiCall)
                } else if (foodDefinition.image != null) {
                    // The image bytes must decode to a bitmap before upload; the definition is put
                    // only after the upload response arrives.
                    val image = BitmapFactory.decodeByteArray(
                            foodDefinition.image!!, 0, foodDefinition.image!!.size)
                    val imageUploadObservable = imageUploadRequester.uploadImage(image)
                            .flatMap(UpdateLocalFoodDefinitionWithImageId(foodDefinition))
                    observables.add(imageUploadObservable)
                } else {
                    val putApiCall = putDefinition(foodDefinition)
                    observables.add(putApiCall)
                }
            }

            // With an empty list, no request is made for any definition.
            return requester.runObservables(observables)
        }
    }

    /**
     * Updates the local food definition with a remote ID, if it has no error. If it does have an error, we don't do
     * anything.
     */
    inner class UpdateLocalFoodDefinitionWithRemoteId(
        val foodDefinition: FoodDefinition) : Func1<ApiResponse, Any?> {

        /**
         * Returns null when the response has no result object or lacks "id" or "url_id"; the
         * definition then stays dirty.
         */
        override fun call(response: ApiResponse): Any? {
            val id: String
            val urlId: String
            try {
                // The result must be an object holding both "id" and "url_id" as strings.
                val responseJson = JSONObject(response.responseBody).getJSONObject("result")

                Logger.debug(response.requestUrl, "Request URL")
                Logger.debug(response.responseBody, "Response JSON")

                id = responseJson.getString("id")
                urlId = responseJson.getString("url_id")
            } catch (e: JSONException) {
                // If the response contained an error, we ignore it.
                Logger.error(e)
                return null
            }
            // Runs only when both ids were parsed, so a partial id pair is never stored.
            return dataMapper.updateRemoteIds(foodDefinition, id, urlId)
        }
    }

    /**
     * Updates a local food definition with a remote image ID, and sends it back to the server.
     */
    inner class UpdateLocalFoodDefinitionWithImageId(
        val foodDefinition: FoodDefinition) : Func1<ApiResponse, Single<*>> {

        /**
         * Clears the image bytes in both branches, so the image is uploaded at most once per sync
         * attempt.
         */
        override fun call(apiResponse: ApiResponse): Single<*> {
            var observable: Single<*>

            try {
                val responseJson = JSONObject(apiResponse.responseBody).getJSONObject("result")
                val filename = responseJson.getString("filename")

                foodDefinition.imageId = filename
                foodDefinition.image = null
                // The flag is true only when the server returned a filename, and false on the
                // error path.
                foodDefinition.removeImageFlag = true

                // Both branches run the same update followed by a put.
                observable = if (foodDefinition.isSyncedToServer) {
                    dataMapper.update(foodDefinition, foodDefinition.localCoachId)
                            .flatMap { putDefinition(foodDefinition) }
                } else {
                    dataMapper.update(foodDefinition, foodDefinition.localCoachId)
                        .flatMap { putDefinition(foodDefinition) }
                }
            } catch (e: JSONException) {
                // We ignore errors from the server.
                Logger.error(e)
                // On a bad upload response, the bytes are dropped and only the local row is
                // updated; no put is sent here.
                foodDefinition.image = null
                foodDefinition.removeImageFlag = false

                observable = dataMapper.update(foodDefinition, foodDefinition.localCoachId)
            }

            return observable
        }
    }

    inner class DeleteLocalDefinitionIfFatal(
        val foodDefinition: FoodDefinition) : Func1<Throwable?, Single<*>> {
        override fun call(throwable: Throwable?): Single<*> {
            // Assumes every error reaching this point is an HttpError; any other type fails the
            // cast.
            return if ((throwable as HttpError?)!!.isFatal()) {
                DeleteFoodDefinitions(listOf(foodDefinition)).execute()
            } else {
                // A constant result ends this branch without error, and the definition stays for a
                // later retry.
                ScalarSynchronousSingle.create(0)
            }
        }
    }

    @Inject
    lateinit var requester: FoodDefinitionRequester

    @Inject
    lateinit var imageUploadRequester: ImageUploadRequester

    @Inject
    lateinit var repository: FoodDefinitionRepository

    @Inject
    lateinit var dataMapper: FoodDefinitionDataMapper
}
