/*
 * Stacks an image, a message and a button vertically, added in that order at construction. setup
 * fills all three and sets the button's action.
 */
package velrato.android.common.presentation.widget.emptystate

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The empty state of a screen: an icon, a message and an action button. */
class NoContentView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val image = ImageView(context).also { addView(it) }
    private val message = TextView(context).also { addView(it) }
    private val action = Button(context).also { addView(it) }

    init {
        orientation = VERTICAL
    }

    fun setup(imageResId: Int, messageText: String, actionText: String, onAction: () -> Unit) {
        image.setImageResource(imageResId)
        message.text = messageText
        action.text = actionText
        // Each setup call replaces the previous action.
        action.setOnClickListener { onAction() }
    }

    fun setImageSize(width: Int, height: Int) {
        // Sizes are in pixels and replace any earlier layout params of the image.
        image.layoutParams = LayoutParams(width, height)
    }

    fun refresh() = requestLayout()
}
