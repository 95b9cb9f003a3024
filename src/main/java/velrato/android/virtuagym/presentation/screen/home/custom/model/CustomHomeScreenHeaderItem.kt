package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem

/**
 * Item model for the header of club-specific home screens. All of the stuff that's supposed to go at the top before the
 * actual menu tiles.
 */
class CustomHomeScreenHeaderItem(
        val logoUrl: String,
        val subtitle: String?,
        val type: BackgroundType) : ListItem {

    /**
     * Empty logo, no subtitle and no background type, for a header without club data.
     */
    constructor() : this("", null, BackgroundType.NONE)

    /**
     * Int.MAX_VALUE is the highest view type, above tiles and banners.
     */
    override val layoutID: Int get() {
        // Always keep on top of the list!
        return Int.MAX_VALUE
    }

    override val id: Long get() {
        return 0
    }

    val clubFeatures = ClubFeatures()

    enum class BackgroundType constructor(val type: String) {
        COLOR("color"),
        IMAGE("image"),
        NONE("");

        companion object {

            fun fromType(type: String): BackgroundType {
                for (backgroundType in BackgroundType.values()) {
                    if (backgroundType.type == type) {
                        return backgroundType
                    }
                }
                // An unknown type string falls back to COLOR, not NONE; only an exact empty string
                // maps to NONE.
                return COLOR
            }
        }
    }
}
