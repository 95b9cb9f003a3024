/*
 * An image view of the selected client whose taps go to a DispatchingClickListener; each view
 * makes its own presenter on the app's navigator.
 */
package velrato.android.coaching.presentation.widget.bottombar

import app.ui.click.DispatchingClickListener
import velrato.android.common.injection.CommonInjector
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The selected client's picture; a tap returns to the coach home. */
class CoachSelectedClientImage(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    val presenter = CoachSelectedClientPresenter(CommonInjector.get().navigator())

    init {
        // Passes 1 where CoachSelectedClientBottomBar passes 0.
        setOnClickListener(DispatchingClickListener(this, 1))
    }
}
