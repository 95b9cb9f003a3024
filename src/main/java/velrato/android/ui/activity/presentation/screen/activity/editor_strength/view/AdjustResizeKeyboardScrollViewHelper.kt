package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import androidx.camera.core.impl.PostedAction
import android.graphics.Rect
import android.view.View
import android.widget.ScrollView

/**
 * With adjustResize the window shrinks when the keyboard opens: each change of [root]'s height is
 * told to [keyboardChangeListener], by default scrolling the focused field of [scrollView] into view.
 */
class AdjustResizeKeyboardScrollViewHelper(private val root: View, private val scrollView: ScrollView) {
    interface KeyboardChangeListener {
        fun onKeyboardChanged()
    }

    var keyboardChangeListener: KeyboardChangeListener? = object : KeyboardChangeListener {
        override fun onKeyboardChanged() {
            val focused = scrollView.findFocus() ?: return
            val rect = Rect()
            focused.getDrawingRect(rect)
            scrollView.offsetDescendantRectToMyCoords(focused, rect)
            // Scrolls only when the field's bottom lies below the visible part, and just far
            // enough to show it.
            if (rect.bottom > scrollView.scrollY + scrollView.height) scrollView.smoothScrollTo(0, rect.bottom - scrollView.height)
        }
    }
    private var lastHeight = 0

    init {
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val height = root.height
            // The first layout only records the height. A later change is posted instead of
            // handled inside the layout callback.
            if (lastHeight != 0 && height != lastHeight) root.post(PostedAction(this, 19))
            lastHeight = height
        }
    }
}
