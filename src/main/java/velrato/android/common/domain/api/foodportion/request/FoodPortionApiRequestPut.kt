package velrato.android.common.domain.api.foodportion.request

import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.foodportion.requestbody.FoodPortionJsonRequestBody
import velrato.android.common.domain.model.fooddefinition.FoodDefinition

/** Adds a portion to a food definition that the server already has. */
class FoodPortionApiRequestPut(override val body: FoodPortionJsonRequestBody, foodDefinition: FoodDefinition) : ApiRequestPut() {
    /**
     * Uses the definition's urlId, so the server must already know the definition.
     */
    override val endpoint = "fooddefinition/${foodDefinition.urlId}/portion"
}
