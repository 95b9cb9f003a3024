package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.content.Context
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** The home screen of users whose club has no home screen of its own: the app's own tiles. */
class CustomHomeScreenDefaultInteractor @Inject constructor(
    private val context: Context,
    private val clubFeatures: ClubFeatures,
    val primaryColor: PrimaryColor,
    val bannerInteractor: ClubBannerWidgetRetrieveInteractor
) {
    /** An empty header, the banners (when there are any), then the diary, the schedule (when the club has it) and the settings. */
    fun createListItems(banners: List<ClubBannerItem>): List<ListItem> {
        // Without the schedule feature, listOfNotNull drops that tile.
        val tiles = listOfNotNull(R.string.diary to "diary", (R.string.schedule to "schedule").takeIf { clubFeatures.isScheduleEnabled },
            R.string.settings to "settings")
        // Positions are counted after the drop, so without a schedule the settings tile gets
        // position 1, not 2.
        return listOf(CustomHomeScreenHeaderItem()) + bannerItems(banners) +
            tiles.mapIndexed { position, (label, link) -> CustomHomeScreenTileItem(context.getString(label), appLink = link, position = position) }
    }
}
