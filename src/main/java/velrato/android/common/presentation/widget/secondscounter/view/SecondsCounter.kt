package velrato.android.common.presentation.widget.secondscounter.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ui.click.DispatchingClickListener

/** Shows counted seconds; a tap resets it (minimal). */
class SecondsCounter(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    var seconds = 0
        set(value) {
            field = value
            text = value.toString()
        }

    init {
        setOnClickListener(DispatchingClickListener(this, 14))
    }

    fun reset() {
        seconds = 0
    }
}
