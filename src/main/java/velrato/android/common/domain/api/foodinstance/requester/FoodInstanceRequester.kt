/*
 * Fetches the foodinstance list and builds FoodInstance objects from the JSON result array before
 * any handler sees them. If the body has no "result" array, getJSONArray throws and the Single
 * fails.
 */
package velrato.android.common.domain.api.foodinstance.requester

import org.json.JSONArray
import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.foodinstance.request.FoodInstanceApiRequestGet
import velrato.android.common.domain.model.foodinstance.FoodInstance
import javax.inject.Inject

/**
 * Downloads the user's food instances. When a handler is set, each downloaded list goes through it
 * and the download ends only when the handler's Single has.
 */
class FoodInstanceRequester @Inject constructor() : ApiRequester() {

    var foodInstancesHandler: ((List<FoodInstance>) -> Single<*>)? = null

    /**
     * map { list } drops the handler's value, so callers always get the parsed list. If the
     * handler's Single fails, the whole download fails.
     */
    fun loadFoodInstances(): Single<List<FoodInstance>> =
        executeApiRequest(FoodInstanceApiRequestGet())
            .map { response -> JSONObject(response.responseBody).getJSONArray("result").let(::toFoodInstances) }
            .flatMap { list -> foodInstancesHandler?.invoke(list)?.map { list } ?: Single.just(list) }

    /**
     * Reads each object by index. id is required and throws if missing, an empty food_id becomes
     * null, amount defaults to 0.0, deleted is true only for 1, and both timestamps are read as
     * seconds.
     */
    private fun toFoodInstances(array: JSONArray) = (0 until array.length()).map { i ->
        array.getJSONObject(i).run {
            FoodInstance(null, getLong("id"), optString("food_id").ifEmpty { null }, 0, optDouble("amount", 0.0),
                Timestamp.fromSeconds(optLong("timestamp")), Timestamp.fromSeconds(optLong("last_modified")), optInt("deleted") == 1)
        }
    }
}
