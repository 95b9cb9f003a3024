package velrato.android.common.presentation.screen.grantaccess.analytics

import javax.inject.Inject

/** Analytics of the support access screen (no event of its own is tracked yet). */
class GrantAccessAnalyticsTracker @Inject constructor()
