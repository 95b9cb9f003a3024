/*
 * Holds the single grant_access flag sent as the JSON request body when support access is changed.
 */
package velrato.android.common.presentation.screen.grantaccess.requestbody

import com.squareup.moshi.JsonClass

import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class SupportAccessRequestBody(
    val grant_access: Boolean): JsonModel
