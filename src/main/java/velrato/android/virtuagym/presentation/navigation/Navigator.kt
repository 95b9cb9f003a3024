package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity

/** Opens the app's screens from [activity]. */
class Navigator(val activity: Activity) {
    /** Opens the coach home; with [clearStack] it replaces the screens opened so far. */
    fun navigateToCoachHome(clearStack: Boolean) {
        val intent = Intent(activity, CoachHomeActivity::class.java)
        if (clearStack) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }
}
