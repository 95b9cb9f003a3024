/*
 * Moshi model of a training session. Keys match the snake_case property names. The two nullable
 * lists and timestamps may be null, and the completed and deleted timestamps default to null when
 * absent.
 */
package velrato.android.common.domain.api.trainingsession.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrainingSessionJsonModel(
    val guid: String,
    val user_id: Int,
    val perform_date: String,
    val heart_rates: List<TrainingSessionHeartRateJsonModel>?,
    val timestamp_hr_started: Long?,
    val timestamp_updated: Long,
    val timestamp_created: Long,
    val activity_instances: List<Long>,
    val timestamp_completed: Long? = null,
    val timestamp_deleted: Long? = null
)
