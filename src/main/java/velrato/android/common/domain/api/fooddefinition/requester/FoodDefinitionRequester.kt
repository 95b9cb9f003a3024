/*
 * Fetches food definitions through the inherited API request call, first parsing the raw response
 * into JSON models and then mapping those models to domain entities. It also builds request bodies
 * from a single definition. Both methods rely on the injected parser and mapper, so injection must
 * have run before either is called.
 */
package velrato.android.common.domain.api.fooddefinition.requester

import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.api.fooddefinition.requestbody.FoodDefinitionJsonRequestBody
import velrato.android.common.domain.api.fooddefinition.response.FoodDefinitionApiResponseParser
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import javax.inject.Inject
import rx.Single

class FoodDefinitionRequester @Inject constructor() : ApiRequester() {

    @Inject lateinit var apiResponseParser: FoodDefinitionApiResponseParser
    @Inject lateinit var foodDefinitionMapper: FoodDefinitionMapper

    fun requestFoodDefinitions(request: ApiRequestGet): Single<List<FoodDefinition>> {
        return executeApiRequest(request)
                .map(ParseApiResponseToJsonModels(apiResponseParser))
                .map(MapJsonModelsToEntities(foodDefinitionMapper))
    }

    fun createRequestBody(foodDefinition: FoodDefinition): FoodDefinitionJsonRequestBody {
        // The language comes from the mapper's user details, and the same mapper turns the
        // nutrition values into JSON before the body is built.
        return FoodDefinitionJsonRequestBody(foodDefinition, foodDefinitionMapper.userDetails.getLanguage(), foodDefinitionMapper.nutritionValuesToJson(foodDefinition.nutritionValues))
    }

    companion object
}
