package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.view.View
import androidx.camera.core.impl.PostedAction

/**
 * The club finder's opening: its [panel] slides up and fades in once the screen is laid out, so the
 * slide starts from the panel's own height.
 */
class ClubFinderAnimatorHandler(private val panel: View) {

    /** Called by the club finder when it is shown. */
    fun onScreenShown() {
        // Hidden first, so the panel doesn't show before the posted animation starts.
        panel.alpha = 0f
        panel.post(PostedAction(this, 27))
    }

    fun playOpeningAnimation() {
        // E.g. a 400 px tall panel starts 400 px down and slides up to 0 over 300 ms.
        panel.translationY = panel.height.toFloat()
        panel.animate().alpha(1f).translationY(0f).setDuration(OPENING_DURATION).start()
    }

    companion object {
        const val OPENING_DURATION = 300L
    }
}
