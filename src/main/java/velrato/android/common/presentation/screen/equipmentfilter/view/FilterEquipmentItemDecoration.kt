/*
 * Adds spacing around the cells of a grid. The first row gets spacing on top, and every cell gets
 * spacing below. The outer columns get full spacing on their outer side. Inner sides get a value
 * computed by ActivityFunctions.scaleRounded from the span count and the spacing.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.db.activity.ActivityFunctions

class FilterEquipmentItemDecoration(
    private val spanCount: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // For example, with spanCount 3, position 4 is column 1 (a middle column) and position 5
        // is column 2 (the last column).
        val column = position % spanCount

        // Only positions 0 to spanCount - 1 get top spacing. Lower rows rely on the bottom spacing
        // of the row above.
        if (position < spanCount) {
            outRect.top = spacing
        }

        outRect.bottom = spacing

        // The first and last columns keep full spacing on their outer edge. Inner edges use factor
        // 1 beside an outer column and factor 2 on both sides of a middle column.
        if (column == 0) {
            outRect.left = spacing
            outRect.right = ActivityFunctions.scaleRounded(1f, spanCount.toFloat(), spacing.toFloat())
        } else if (column == spanCount - 1) {
            outRect.left = ActivityFunctions.scaleRounded(1f, spanCount.toFloat(), spacing.toFloat())
            outRect.right = spacing
        } else {
            outRect.right = ActivityFunctions.scaleRounded(2f, spanCount.toFloat(), spacing.toFloat())
            outRect.left = ActivityFunctions.scaleRounded(2f, spanCount.toFloat(), spacing.toFloat())
        }
    }
}
