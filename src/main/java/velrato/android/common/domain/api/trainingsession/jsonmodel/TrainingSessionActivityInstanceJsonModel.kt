/*
 * Moshi model whose single required key is activity_instance_id.
 */
package velrato.android.common.domain.api.trainingsession.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrainingSessionActivityInstanceJsonModel(
    val activity_instance_id: Long
)
