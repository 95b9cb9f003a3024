package velrato.android.virtuagym.presentation.screen.coach.home.view

import android.content.Context
import javax.inject.Inject

/** The tabs of the coach home screen. */
class CoachHomeScreenTabsInteractor @Inject constructor(private val context: Context) {
    fun getContext(): Context = context
}
