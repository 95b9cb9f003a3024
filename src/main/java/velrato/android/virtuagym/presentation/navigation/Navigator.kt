package velrato.android.virtuagym.presentation.navigation

import android.app.Activity

/** Opens the app's screens from the given activity. */
open class Navigator(private val activity: Activity) {
    fun getActivity(): Activity = activity
}
