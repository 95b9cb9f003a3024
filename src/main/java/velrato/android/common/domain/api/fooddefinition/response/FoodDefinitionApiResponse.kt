/*
 * Holds the parsed list in result, which stays null until it is filled. The parser turns a null
 * result into an empty list.
 */
package velrato.android.common.domain.api.fooddefinition.response

import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel

/** The API's answer listing food definitions. */
class FoodDefinitionApiResponse : BaseApiResponse<FoodDefinitionJsonModel>() {
    var result: List<FoodDefinitionJsonModel>? = null
}
