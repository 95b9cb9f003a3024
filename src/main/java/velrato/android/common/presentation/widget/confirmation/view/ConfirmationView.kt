package velrato.android.common.presentation.widget.confirmation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.camera.core.impl.PostedAction

/** A box to tick and a confirm button that can only be pressed once the box is ticked. */
class ConfirmationView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val checkBox = CheckBox(context).also { addView(it) }

    val confirmButton = Button(context).also { addView(it) }

    init {
        orientation = VERTICAL
        // Every tick or untick posts the same action that is queued at creation, so it runs after
        // the change.
        checkBox.setOnCheckedChangeListener { _, _ -> post(PostedAction(this, 15)) }
        // Queued once at creation too, so the action runs even if the box is never touched.
        post(PostedAction(this, 15))
    }

    companion object {
        @JvmStatic
        fun refreshState(view: ConfirmationView) {
            // The button is enabled exactly while the box is checked. It is called with the view
            // passed in, not on it.
            view.confirmButton.isEnabled = view.checkBox.isChecked
        }
    }
}
