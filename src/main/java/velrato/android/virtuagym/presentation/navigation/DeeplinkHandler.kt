package velrato.android.virtuagym.presentation.navigation

import javax.inject.Inject

/** Opens the app's screens from deep links (held by the home screen presenters). */
class DeeplinkHandler @Inject constructor()
