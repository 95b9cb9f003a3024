/*
 * Holds the display data for one home screen menu tile. Null label, image and link arguments
 * become empty strings. The border color is recomputed on every read from the club features and
 * the stored preferences. Each tile reports a fixed layoutID and an id of 0.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.graphics.Color
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.toColor
import velrato.android.common.presentation.adapter.ListItem

/**
 * A menu tile of a club home screen.
 */
class CustomHomeScreenTileItem(
        label: String? = null,
        imageUrl: String? = null,

        val backgroundColor: String? = null,
        appLink: String? = null,
        val authenticationMethod: String? = null,
        val textShadowEnabled: Boolean = false,
        val textAlignment: TextAlignment = TextAlignment.CENTER,
        val position: Int = 0

) : ListItem {

    /**
     * A null label, image or app link is stored as an empty string.
     */
    val label = label ?: ""
    val imageUrl = imageUrl ?: ""

    val appLink = appLink ?: ""
    val clubFeatures = ClubFeatures()

    var isVisible = true
    var isEnabled = true

    val borderColor: Int
        get() {
            // With a custom home screen, the stored hex gets a '#' prefix and TRANSPARENT is
            // passed to toColor as the fallback. Without one, the border is white.
            if (clubFeatures.isCustomHomeScreenEnabled) {
                val borderColorString = "#" + VelratoAppBase.prefs().getString("primary_club.homescreen_tile_border_color", "")
                return borderColorString.toColor(Color.TRANSPARENT)
            } else {
                return Color.WHITE
            }
        }

    override val layoutID: Int get() {
        // This is Int.MAX_VALUE - 1, one below the header item's Int.MAX_VALUE.
        return 2147483646
    }

    override val id: Long get() {
        return 0
    }

    enum class TextAlignment constructor(val alignment: String) {
        LEFT("left"),
        RIGHT("right"),
        CENTER("center")
    }
}
