/*
 * Exposes a cursor mapper that turns one row of the banner table into a ClubBannerItem.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** The club banners stored in the `banner` table. */
class ClubBannerWidgetItemRepository @Inject constructor(val userDetails: UserDetails) {

    /** A banner row to its [ClubBannerItem]. */
    val mapper = object : Mapper.CursorMapper {
        // Columns are read by name through CursorHelper. The result is typed Any, so callers cast
        // it to ClubBannerItem.
        override fun fromCursor(cursor: Cursor): Any = with(CursorHelper) {
            ClubBannerItem(getLong(cursor, "id"), getString(cursor, "title"), getString(cursor, "image"),
                getString(cursor, "link"), getString(cursor, "app_link"), getString(cursor, "app_link_data"))
        }
    }
}
