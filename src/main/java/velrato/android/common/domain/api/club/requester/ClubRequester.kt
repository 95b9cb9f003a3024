/*
 * Fetches a club from the API and turns its JSON into Club models in three separate steps.
 * requestClub returns the raw response. apiResponseParserSingle splits the body's result into JSON
 * models, and clubMapper builds one Club per model. The parser and mapper are function values that
 * can be passed directly into mapping steps.
 */
package velrato.android.common.domain.api.club.requester

import org.json.JSONArray
import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.club.request.ClubApiRequestGet
import velrato.android.common.domain.model.club.Club
import javax.inject.Inject

/** Loads clubs from the API. */
class ClubRequester @Inject constructor(private val apiRequester: ApiRequester) {

    /** A club as the API sends it. */
    class ClubJsonModel(val json: JSONObject) : JsonModel

    fun requestClub(request: ClubApiRequestGet): Single<ApiResponse> = apiRequester.executeApiRequest(request)

    /** The response's result: one club or a list of them. */
    val apiResponseParserSingle: (String) -> List<ClubJsonModel> = { body ->
        val result = JSONObject(body).get("result")
        if (result is JSONArray) (0 until result.length()).map { ClubJsonModel(result.getJSONObject(it)) } else listOf(ClubJsonModel(result as JSONObject))
    }

    /**
     * The id uses getLong, which throws when the key is missing, and the other fields fall back.
     * optString gives an empty string, optInt 0 and optBoolean false, while s() turns an empty
     * string into null. A parent_club_id of 0 or less becomes null. The literal null arguments are
     * never read from the JSON.
     */
    val clubMapper: (ClubJsonModel) -> Club = { model ->
        val j = model.json
        fun s(key: String) = j.optString(key).ifEmpty { null }
        Club(j.getLong("id"), j.optLong("parent_club_id").takeIf { it > 0 }, j.optString("url_id"), j.optString("name"), s("phone"), s("email"),
            s("website"), s("facebook_url"), s("logo"), j.optString("domain"), s("description"), j.optInt("max_capacity"), j.optInt("sort_index"),
            j.optInt("pricing_type"), s("image_url"), j.optString("android_app_id"), j.optString("ios_app_id"), null, s("facebook_page"),
            j.optString("country_code"), s("state"), j.optString("street_name"), s("postcode"), s("city"), s("province"), s("district"),
            s("neighborhood"), j.optString("gps_location"), j.optInt("category_id"), j.optString("formatted_address"), j.optString("lang"),
            s("slogan"), j.optInt("status"), null, s("vat_number"), j.optBoolean("is_public"), j.optBoolean("is_hidden"), null)
    }
}
