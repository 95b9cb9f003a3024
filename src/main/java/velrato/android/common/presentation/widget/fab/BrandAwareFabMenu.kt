package velrato.android.common.presentation.widget.fab

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A floating action button that opens its menu on a tap and closes it on the next. */
class BrandAwareFabMenu(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var isExpanded = false
        private set

    init {
        // Each tap flips the state. collapse() is the only other way to change it.
        setOnClickListener { isExpanded = !isExpanded }
    }

    fun collapse() {
        isExpanded = false
    }
}
