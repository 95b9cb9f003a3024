package velrato.android.coaching.presentation.widget.bottombar

import velrato.android.virtuagym.presentation.navigation.Navigator

/** Drives the selected-client bar and image, which lead back to the coach home. */
class CoachSelectedClientPresenter(val navigator: Navigator)
