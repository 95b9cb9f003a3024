package velrato.android.ui.activity.presentation.navigation

import javax.inject.Inject

/** Navigation between the activity screens. */
class NavigatorActivityUI @Inject constructor()
