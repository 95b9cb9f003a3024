package velrato.android.common.domain.api.foodportion.requestbody

import velrato.android.common.domain.api.JsonObject
import velrato.android.common.domain.model.foodportion.FoodPortion

/** The JSON body of a sent food portion. */
class FoodPortionJsonRequestBody(foodPortion: FoodPortion) : JsonObject() {
    init {
        // A null name is left out, because JSONObject.put removes the key.
        put("name", foodPortion.name)
        put("amount", foodPortion.amount)
    }
}
