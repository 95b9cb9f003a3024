/*
 * Adds a spacingPx gap below every row and fills that gap with one colour.
 */
package velrato.android.common.presentation.widget.recyclerviewdecoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A [spacingPx] gap in [color] below each row of a training. */
class TrainingDetailsItemDecoration(private val spacingPx: Int, color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom is set, so rows get no top or side offset.
        outRect.bottom = spacingPx
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The band spans the child's width, from its bottom edge down spacingPx, e.g. a child
            // ending at y=300 with spacingPx=8 gets a band from 300 to 308.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + spacingPx).toFloat(), paint)
        }
    }
}
