/*
 * Grows the button in from zero scale to full size over 200 ms each time it is revealed.
 */
package velrato.android.common.presentation.widget.fab

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** A floating action button that grows into view. */
class RevealFloatingActionButton(context: Context, attrs: AttributeSet? = null) : FloatingActionButton(context, attrs) {
    fun reveal() {
        // A button already visible with a nonzero scale is left as it is, so a repeated call does
        // not restart the animation.
        if (visibility == VISIBLE && scaleX > 0f) return
        visibility = VISIBLE
        scaleX = 0f
        scaleY = 0f
        animate().scaleX(1f).scaleY(1f).setDuration(200L).start()
    }
}
