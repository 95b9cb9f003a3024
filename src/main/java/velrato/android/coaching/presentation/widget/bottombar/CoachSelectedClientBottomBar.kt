package velrato.android.coaching.presentation.widget.bottombar

import app.ui.click.DispatchingClickListener
import velrato.android.common.injection.CommonInjector
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The bar shown while a coach looks at a client; a tap returns to the coach home. */
class CoachSelectedClientBottomBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Each bar builds its own presenter from the shared injector's navigator.
     */
    val presenter = CoachSelectedClientPresenter(CommonInjector.get().navigator())

    init {
        // Taps go to DispatchingClickListener with 0; CoachSelectedClientImage passes 1 instead.
        setOnClickListener(DispatchingClickListener(this, 0))
    }
}
