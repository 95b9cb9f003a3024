package helpers

import android.view.View

/** Shows or hides a child view found by id; the name only labels it. */
object ViewVisibilityHelper {
    @JvmStatic
    fun findAndHideView(parent: View, id: Int, name: String) {
        // GONE also frees the view's layout space. An id not found under parent throws.
        parent.findViewById<View>(id).visibility = View.GONE
    }

    @JvmStatic
    fun findAndShowView(parent: View, id: Int, name: String) {
        parent.findViewById<View>(id).visibility = View.VISIBLE
    }
}
