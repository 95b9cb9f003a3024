/*
 * Moshi model of a diet. carb, protein and fat are required, and the text fields default to empty.
 */
package velrato.android.common.domain.api.fooddiet

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DietJsonModel(
    val carb: Long,
    val protein: Long,
    val fat: Long,
    val name: String = "",
    val description: String = "",
    val type: String = "",
    val select: String = ""
)
