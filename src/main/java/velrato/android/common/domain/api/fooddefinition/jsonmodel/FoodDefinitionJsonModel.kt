/*
 * Holds one food definition as parsed from the API. The fields start as null, 0 or an empty map
 * until a parser fills them.
 */
package velrato.android.common.domain.api.fooddefinition.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** A food definition as the API lists it. */
class FoodDefinitionJsonModel : JsonModel {
    var id: String? = null
    var urlId: String? = null
    var uuid: String? = null
    var name: String? = null
    var brand: String? = null
    var imageId: String? = null
    var timestampEdit = 0L
    var nutritionValues: Map<String, Double> = emptyMap()
}
