/*
 * Builds the JSON body for a food definition request by putting each FoodDefinition field under
 * its API key in the constructor, along with the caller's language and a nutrition values object
 * that is already built. The uuid goes into a property, not the JSON, and a JSONException stops
 * the filling and is only logged.
 */
package velrato.android.common.domain.api.fooddefinition.requestbody

import android.text.TextUtils
import velrato.android.common.domain.api.JsonObject
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject

class FoodDefinitionJsonRequestBody(
    foodDefinition: FoodDefinition, 
    language: String, 
    nutritionValues: JSONObject
) : JsonObject() {

    /**
     * Holds the definition's uuid alongside the JSON, not as one of its keys.
     */
    var uuid: String? = null

    init {
        try {
            uuid = foodDefinition.uuid
            put("name", foodDefinition.name)
            put("brand", foodDefinition.brand)
            put("searchfield", foodDefinition.searchField)
            put("image", foodDefinition.image)
            put("type", foodDefinition.type)
            put("language", language)
            // The description key is left out both when the value is null and when it is an empty
            // string.
            if (foodDefinition.description != null) {
                if (!TextUtils.isEmpty(foodDefinition.description)) {
                    put("description", foodDefinition.description)
                }
            }
            val groupCode = foodDefinition.groupCode
            if (groupCode != null) {
                put("group_code", groupCode.toInt())
            }
            put("nutrition_values", nutritionValues)
            val mealProducts = foodDefinition.mealProducts
            if (mealProducts != null) {
                put("meal_products", JSONObject(mealProducts))
            }
        } catch (e: JSONException) {
            // Keys put before the failing one stay in the object, so after an exception the body
            // can be incomplete.
            Logger.logException(e)
        }

    }
}
