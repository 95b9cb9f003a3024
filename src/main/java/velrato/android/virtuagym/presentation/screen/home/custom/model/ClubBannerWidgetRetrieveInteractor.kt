/*
 * Loads the banners to show for the user's primary club from the local "banner" table as an Rx
 * Single. If the user has no primary club, no query runs and an empty list is returned. Otherwise
 * a SqlQueryBuilder query is run through SharedHelpers.selectCursor, and each row is mapped with
 * the repository's mapper. Schedulers are applied on both paths.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import com.google.android.datatransport.runtime.SharedHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import javax.inject.Inject
import rx.Single

class ClubBannerWidgetRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var repository: ClubBannerWidgetItemRepository
    @Inject
    lateinit var userdetails: UserDetails

    fun loadBanners(): Single<List<ClubBannerItem>> {
        // This empty-list Single is what callers get when the user has no primary club.
        var single: Single<List<ClubBannerItem>> = Single.just(emptyList())
        if (userdetails.hasPrimaryClub()) {
            val builder = SqlQueryBuilder()
            builder.select("id", "title", "image", "link", "app_link", "app_link_data")
            builder.from("banner")
            // Each bound of the validity window is compared against the current time in millis. A
            // NULL bound leaves that side of the window open.
            val now = Timestamp.now().millis
            val clubId = repository.userDetails.getPrimaryClubId()
            val superClubId = VelratoAppBase.prefs().sharedPreferences.getLong("primary_club.superclub_id", 0L)
            // The super club clause is added only when a positive id is stored; the default of 0
            // leaves it out. For example, superClubId 42 gives "(club_id = 7 OR club_id = 42)" for
            // primary club 7.
            val superClubCondition = if (superClubId > 0L) "OR club_id = $superClubId" else ""
            // Banners with an image of the primary club (or its super club) that are valid right now
            builder.appendWhere("  WHERE deleted IS NOT 1 AND image IS NOT NULL AND (club_id = $clubId $superClubCondition)" +
                    " AND (valid_from IS NULL OR $now >= valid_from) AND (valid_till IS NULL OR $now <= valid_till)")
            builder.orderBy("created DESC")
            single = SharedHelpers.selectCursor(builder.build())
                    .map(MapCursorToEntitiesFunction<ClubBannerItem>(repository.mapper))
        }
        return single.applySchedulers()
    }

}
