/*
 * Parses the whole body with LoganSquare into the list answer and returns its result, or an empty
 * list when result is null. Parse errors propagate to the caller.
 */
package velrato.android.common.domain.api.fooddefinition.response

import com.bluelinelabs.logansquare.LoganSquare
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel
import javax.inject.Inject

/** Parses a food definition list answer into its models. */
class FoodDefinitionApiResponseParser @Inject constructor() : (String) -> List<FoodDefinitionJsonModel> {
    override fun invoke(body: String): List<FoodDefinitionJsonModel> =
        LoganSquare.parse(body, FoodDefinitionApiResponse::class.java).result.orEmpty()
}
