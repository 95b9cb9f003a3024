package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import javax.inject.Inject

/** The parts of a club's own home screen: its tiles, its banners and the header above them. */
class CustomHomeScreenClubInteractor @Inject constructor(
    val primaryColor: PrimaryColor,
    val tileRepository: CustomHomeScreenTileRepository,
    val bannerInteractor: ClubBannerWidgetRetrieveInteractor
) {
    /** The club's header, then its banners (when it has any), then its tiles. */
    fun createListItems(tiles: List<CustomHomeScreenTileItem>, banners: List<ClubBannerItem>): List<ListItem> {
        val prefs = VelratoAppBase.prefs()
        // Only a stored true picks the image background. An unset pref gives the colour.
        val background = if (prefs.getBoolean("primary_club.use_background_image", false)) "image" else "color"
        // A missing logo is "", which the home screen reads as no logo and hides.
        val header = CustomHomeScreenHeaderItem(prefs.getString("primary_club.logo", ""), prefs.getString("primary_club.name"),
            CustomHomeScreenHeaderItem.BackgroundType.fromType(background))
        // The header always comes first. The banners go in one item, which the grid gives a whole
        // row.
        return listOf(header) + bannerItems(banners) + tiles
    }
}

/** One banner row holding all banners; none without banners. */
fun bannerItems(banners: List<ClubBannerItem>): List<ListItem> = if (banners.isEmpty()) emptyList() else listOf(CustomHomeScreenBannerItem(banners))
