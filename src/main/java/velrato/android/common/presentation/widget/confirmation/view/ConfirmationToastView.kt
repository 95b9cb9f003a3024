package velrato.android.common.presentation.widget.confirmation.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A short confirmation shown on top of a screen until it is hidden. */
class ConfirmationToastView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setTitle(title: String) {
        text = title
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        // GONE rather than INVISIBLE, so the hidden toast takes no room in the layout.
        visibility = GONE
    }
}
