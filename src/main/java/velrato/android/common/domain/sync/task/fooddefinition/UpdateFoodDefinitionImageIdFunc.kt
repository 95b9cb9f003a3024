/*
 * Sends a food definition to the server, or with a non-zero index puts its image first and then
 * records the remote id the server returns.
 */
package velrato.android.common.domain.sync.task.fooddefinition

import velrato.android.common.domain.api.fooddefinition.request.FoodDefinitionApiRequestPutImage
import rx.Single
import rx.functions.Func1

// index 0 sends the food definition, any other index puts its image first
class UpdateFoodDefinitionImageIdFunc(val definitions: SendUnSyncedFoodDefinitions, val updateId: SendUnSyncedFoodDefinitions.UpdateLocalFoodDefinitionWithImageId, val index: Int) : Func1<Int, Single<*>> {

    /**
     * The incoming integer is never read; only index and the captured definition decide the
     * request.
     */
    override fun call(integer: Int): Single<*> {
        return when (index) {
            0 -> definitions.putDefinition(updateId.foodDefinition)
            else -> {
                val requester = definitions.requester
                val body = requester.createRequestBody(updateId.foodDefinition)
                // The image request body is built from the same definition whose local row is
                // later updated with the response.
                requester.executeApiRequest(FoodDefinitionApiRequestPutImage(body)).map(definitions.UpdateLocalFoodDefinitionWithRemoteId(updateId.foodDefinition))
            }
        }
    }

}
