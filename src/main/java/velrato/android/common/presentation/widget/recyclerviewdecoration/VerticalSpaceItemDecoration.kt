/*
 * Adds itemOffsetPx of empty space under every row, the last one included, and draws nothing into
 * it.
 */
package velrato.android.common.presentation.widget.recyclerviewdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves [itemOffsetPx] below every row. */
class VerticalSpaceItemDecoration(private val itemOffsetPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // No top or side offset is set.
        outRect.bottom = itemOffsetPx
    }
}
