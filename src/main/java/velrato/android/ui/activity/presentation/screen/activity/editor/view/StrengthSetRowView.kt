package velrato.android.ui.activity.presentation.screen.activity.editor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.ui.click.DispatchingClickListener

/** One set's row of the strength editor; a tap selects the set (minimal). */
class StrengthSetRowView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var listener: Listener? = null
    var setIndex = 0

    init {
        setOnClickListener(DispatchingClickListener(this, 28))
    }

    interface Listener {
        fun onSetSelected(index: Int)
    }
}
