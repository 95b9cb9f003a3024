/*
 * currentItem follows the attached ViewPager through a page change listener, and setCurrentItem
 * moves the pager as well. Each change triggers a redraw, and onDraw lays the circles out from the
 * view's size.
 */
package velrato.android.common.presentation.widget.circlepageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** A row of circles, one per page of its pager; the current page's circle is filled. */
class CirclePageIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The outline is one density-independent pixel wide.
     */
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = resources.displayMetrics.density }
    private var pager: ViewPager? = null
    var currentItem = 0
        private set

    fun setFillColor(color: Int) { fill.color = color; invalidate() }

    fun setStrokeColor(color: Int) { stroke.color = color; invalidate() }

    fun setViewPager(pager: ViewPager) {
        this.pager = pager
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) { currentItem = position; invalidate() }
        })
        invalidate()
    }

    fun setCurrentItem(item: Int) {
        pager?.currentItem = item
        currentItem = item
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // With no pager or no adapter the count is 0 and nothing is drawn.
        val count = pager?.adapter?.count ?: 0
        val radius = height / 4f
        // Centres are 3 radii apart and the row is centred. For example, width 200, height 20 and
        // 3 pages give radius 5 and centres at 85, 100 and 115.
        val start = width / 2f - (count - 1) * radius * 1.5f
        for (i in 0 until count) {
            val x = start + i * radius * 3
            canvas.drawCircle(x, height / 2f, radius, if (i == currentItem) fill else stroke)
        }
    }
}
