package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.presentation.adapter.ListItem

/**
 * A list item containing the banner(s) for the Custom Home Screen. One club can have multiple banners.
 */
class CustomHomeScreenBannerItem(val items: List<ClubBannerItem>) : ListItem {
    /**
     * One below the tile type and two below the header type, so banners sort just after them.
     */
    override val layoutID: Int = 2147483645
    /**
     * Every banner item reports id 0; identity cannot tell two of them apart.
     */
    override val id: Long = 0
}
