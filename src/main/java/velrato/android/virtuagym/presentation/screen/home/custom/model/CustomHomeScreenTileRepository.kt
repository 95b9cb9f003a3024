package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** The club's home screen tiles stored in the `navigation_item` table, read with [mapper]. */
class CustomHomeScreenTileRepository @Inject constructor(val userDetails: UserDetails, val mapper: CustomHomeScreenItemMapper)
