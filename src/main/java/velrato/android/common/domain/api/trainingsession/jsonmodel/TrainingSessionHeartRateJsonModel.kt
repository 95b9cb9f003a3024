/*
 * Moshi model of one heart rate sample; hr and ts are required.
 */
package velrato.android.common.domain.api.trainingsession.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrainingSessionHeartRateJsonModel(
    val hr: Int,
    val ts: Int
)
