/*
 * Heart rate payload for the socket; action defaults to "send_heart_rate".
 */
package velrato.android.features.zallafen.domain.api.heartrate.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeartRateMesssage constructor(
    val action: String? = "send_heart_rate",
    var heart_rate: Int,
    var user_id: Int,
    var club_id: Int,
    var max_heart_rate_percentage: Int
)
