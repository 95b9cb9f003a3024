package velrato.android.coaching.presentation.widget.bottombar

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import velrato.android.virtuagym.presentation.navigation.Navigator

/** The selected client's picture; a tap returns to the coach home. */
class CoachSelectedClientImage(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    val presenter = CoachSelectedClientPresenter(Navigator(context as Activity))

    init {
        // DispatchingClickListener(this, 1) once that file compiles: it runs the same call.
        setOnClickListener { presenter.navigator.navigateToCoachHome(true) }
    }
}
