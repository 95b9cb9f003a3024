/*
 * Two requests on the foodinstance endpoint. GET lists all instances, and DELETE adds the
 * instance's remoteId as a path segment, read when the request is built.
 */
package velrato.android.common.domain.api.foodinstance.request

import velrato.android.common.data.api.request.ApiRequestDelete
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.domain.model.foodinstance.FoodInstance

class FoodInstanceApiRequestGet : ApiRequestGet() {
    override val endpoint = "foodinstance"
}

class FoodInstanceApiRequestDelete(foodInstance: FoodInstance) : ApiRequestDelete() {
    override val endpoint = "foodinstance/${foodInstance.remoteId}"
}
