package velrato.android.common.domain.api.fooddefinition.request

import velrato.android.common.data.api.request.ApiRequestDelete
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.fooddefinition.requestbody.FoodDefinitionJsonRequestBody
import velrato.android.common.domain.model.fooddefinition.FoodDefinition

/** Lists the food definitions the user may use. */
class FoodDefinitionApiRequestGet : ApiRequestGet() {
    override val endpoint = "fooddefinition"
}

/** Creates or updates a food definition; the server knows it by its uuid. */
open class FoodDefinitionApiRequestPut(override val body: FoodDefinitionJsonRequestBody) : ApiRequestPut() {
    /**
     * A getter, so the path follows the body's uuid at the time it is read.
     */
    override val endpoint get() = "fooddefinition/${body.uuid}"
}

/** Puts a food definition whose image changed. */
class FoodDefinitionApiRequestPutImage(body: FoodDefinitionJsonRequestBody) : FoodDefinitionApiRequestPut(body)

class FoodDefinitionApiRequestDelete(foodDefinition: FoodDefinition) : ApiRequestDelete() {
    /**
     * Deleted by remoteId while puts use the uuid, so the definition needs a remote id.
     */
    override val endpoint = "fooddefinition/${foodDefinition.remoteId}"
}
