package velrato.android.common.domain.api.foodbarcode.request

import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.foodbarcode.requestbody.FoodBarcodeJsonRequestBody
import velrato.android.common.domain.model.fooddefinition.FoodDefinition

/** Adds a barcode to a food definition that the server already has. */
class FoodBarcodeApiRequestPut(override val body: FoodBarcodeJsonRequestBody, foodDefinition: FoodDefinition) : ApiRequestPut() {
    /**
     * Addressed by the definition's urlId, so the definition must already carry one from the
     * server.
     */
    override val endpoint = "fooddefinition/${foodDefinition.urlId}/barcode"
}
