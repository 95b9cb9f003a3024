/*
 * Uploads food barcodes flagged dirty. Each barcode is mapped from a cursor row, its definition is
 * loaded, and a put is sent only when that definition already has a urlId. Any successful response
 * marks the barcode clean, and a fatal HTTP error also marks it clean, so it is not sent again. A
 * non-fatal error, or a definition without a urlId, emits 0 and leaves the barcode dirty. The
 * per-barcode Singles are combined by requester.runObservables, and the result goes to the success
 * logger or to OnSyncError.
 */
package velrato.android.common.domain.sync.task.fooddefinition

import com.google.android.datatransport.runtime.SharedHelpers
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.createQueryBuilder
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.domain.api.foodbarcode.request.FoodBarcodeApiRequestPut
import velrato.android.common.domain.api.foodbarcode.requestbody.FoodBarcodeJsonRequestBody
import velrato.android.common.domain.api.foodbarcode.requester.FoodBarcodeRequester
import velrato.android.common.domain.db.foodbarcode.FoodBarcodeDataMapper
import velrato.android.common.domain.db.foodbarcode.FoodBarcodeRepository
import velrato.android.common.domain.db.foodbarcode.operation.SetFoodBarcodeClean
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionRepository
import velrato.android.common.domain.model.foodbarcode.FoodBarcode
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import rx.internal.util.ScalarSynchronousSingle

/**
 * This class syncs food bar codes to the server. This should be called AFTER SendUnsyncedFoodDefinitions(),
 * because we can't create barcodes without uploading the definition first.
 */
class SendUnsyncedFoodBarcodes @Inject constructor() : Single.OnSubscribe<Any?> {
    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        val onSyncError = OnSyncError(singleSubscriber)
        val subscriberLogTime = OnSuccessLogTime(singleSubscriber, "unsynced food barcodes synced")

        // Selects only rows with dirty = 1 and applies no ordering.
        val queryBuilder = createQueryBuilder().apply {
            from("food_barcode")
            where("dirty")
            equalTo(1)
        }

        // The repository's mapper turns each cursor row into a FoodBarcode.
        SharedHelpers.selectCursor(queryBuilder.build())
                .map(MapCursorToEntitiesFunction(repository.mapper))
                .flatMap(SendFoodBarcodesAsPutRequests())
                .subscribe(subscriberLogTime, onSyncError)
    }

    /**
     * Sends each food bar code as a put request.
     */
    inner class SendFoodBarcodesAsPutRequests : Func1<List<FoodBarcode>, Single<*>> {
        /**
         * Each barcode gets its own lookup of its definition and its own put
         * request.
         */
        override fun call(foodBarcodes: List<FoodBarcode>): Single<*> {
            val observables: MutableList<Single<*>> = ArrayList()

            foodBarcodes.forEach { foodBarcode ->
                val getFoodDefinitionObservable = foodDefinitionRepository.getEntity(foodBarcode.foodDefinitionId)
                        .flatMap(PutFoodBarcodeAction(foodBarcode))
                observables.add(getFoodDefinitionObservable)
            }

            return requester.runObservables(observables)
        }

        inner class PutFoodBarcodeAction(val foodBarcode: FoodBarcode) : Func1<FoodDefinition?, Single<*>> {
            override fun call(foodDefinition: FoodDefinition?): Single<*> {
                // A missing definition or a null urlId emits 0 without a request, so the barcode
                // stays dirty and is picked up by a later run.
                if (foodDefinition?.urlId != null) {
                    val requestBody = FoodBarcodeJsonRequestBody(foodBarcode)
                    // The request is built from both the barcode body and its definition.
                    return requester.executeApiRequest(FoodBarcodeApiRequestPut(requestBody, foodDefinition))
                            .flatMap(CleanFoodBarcode(foodBarcode))
                            .onErrorResumeNext(SetBarcodeCleanIfFatal(foodBarcode))
                } else {
                    return ScalarSynchronousSingle.create(0)
                }
            }
        }

        /**
         * The response content is never read, so any successful put, even one with a null
         * response, marks the barcode clean.
         */
        open inner class CleanFoodBarcode(val foodBarcode: FoodBarcode) : Func1<ApiResponse?, Single<*>> {
            override fun call(response: ApiResponse?): Single<*> {
                return SetFoodBarcodeClean(foodBarcode).toSingle()
            }
        }

        /**
         * A fatal error marks the barcode clean rather than deleting it, so it stays on the device
         * but is no longer sent. Non-fatal errors emit 0 and keep it dirty for a retry.
         */
        inner class SetBarcodeCleanIfFatal(
            val barcode: FoodBarcode) : Func1<Throwable?, Single<*>> {

            override fun call(throwable: Throwable?): Single<*> {
                return if ((throwable as? HttpError)?.isFatal() == true) {
                    SetFoodBarcodeClean(barcode).toSingle()
                } else {
                    ScalarSynchronousSingle.create(0)
                }
            }
        }
    }

    /**
     * These properties are filled by field injection after construction, and call reads them, so
     * they must be set before subscription.
     */
    @Inject
    lateinit var repository: FoodBarcodeRepository

    @Inject
    lateinit var requester: FoodBarcodeRequester

    @Inject
    lateinit var dataMapper: FoodBarcodeDataMapper

    @Inject
    lateinit var foodDefinitionRepository: FoodDefinitionRepository
}
