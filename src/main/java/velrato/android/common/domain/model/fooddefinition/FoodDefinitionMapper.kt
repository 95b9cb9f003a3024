/*
 * Acts as a function from a downloaded JSON model to a FoodDefinition. It copies ids, names, image
 * id, edit time and nutrition values, and it turns nutrition maps into JSONObjects.
 */
package velrato.android.common.domain.model.fooddefinition

import org.json.JSONObject
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel
import javax.inject.Inject

/** Maps downloaded food definition models to entities, and nutrition values to JSON. */
class FoodDefinitionMapper @Inject constructor(val userDetails: UserDetails) : (FoodDefinitionJsonModel) -> FoodDefinition {

    /**
     * Fields the model does not fill keep their defaults: localIdLong stays null, and
     * isSyncedToServer is true whenever model.id is non-null.
     */
    override fun invoke(model: FoodDefinitionJsonModel) = FoodDefinition().apply {
        remoteId = model.id
        urlId = model.urlId
        uuid = model.uuid
        name = model.name
        brand = model.brand
        imageId = model.imageId
        timestampEdit = model.timestampEdit
        nutritionValues = model.nutritionValues
    }

    fun nutritionValuesToJson(values: Map<String, Double>) = JSONObject(values)
}
