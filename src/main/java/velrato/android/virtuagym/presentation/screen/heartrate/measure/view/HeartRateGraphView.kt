/*
 * setEntries replaces the points and then either animates drawnFraction from 0 to 1 over 300 ms or
 * sets it to 1. Each change invalidates the view. onDraw then scales the points to the view's size
 * and draws the first fraction of them as one path. axisRight fixes the vertical bounds when they
 * are set.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry

/** A line graph of heart-rate readings; the right axis holds the heart-rate range shown. */
class HeartRateGraphView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** A value axis; a bound left unset follows the entries. */
    class Axis {
        var minimum: Float? = null
            private set
        var maximum: Float? = null
            private set

        fun setAxisMinValue(value: Float) { minimum = value }

        fun setAxisMaxValue(value: Float) { maximum = value }
    }

    val axisRight = Axis()
    var animationEnabled = true

    var points: List<GraphEntry> = emptyList()
        private set
    /**
     * Share of the points drawn, from 0 to 1.
     */
    private var drawnFraction = 1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(229, 57, 53)
        style = Paint.Style.STROKE
        // Three density-independent pixels, converted to pixels.
        strokeWidth = 3f * resources.displayMetrics.density
    }

    /** Shows these entries in place of the ones shown; with animation on, the line is drawn in. */
    fun setEntries(entries: List<GraphEntry>) {
        points = entries
        if (animationEnabled) {
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 300
                addUpdateListener { drawnFraction = it.animatedValue as Float; invalidate() }
                start()
            }
        } else {
            drawnFraction = 1f
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A line needs two points, and a zero size leaves nothing to draw.
        if (points.size < 2 || width == 0 || height == 0) return
        val minX = points.minOf { it.x }
        // Equal x values would give a zero span, so 1 keeps the division defined. Example: with x
        // from 0 to 60 on a 600 px width, x 30 lands at 300 px.
        val spanX = (points.maxOf { it.x } - minX).takeIf { it > 0 } ?: 1f
        val minY = axisRight.minimum ?: points.minOf { it.y }
        val spanY = ((axisRight.maximum ?: points.maxOf { it.y }) - minY).takeIf { it > 0 } ?: 1f
        val path = Path()
        // At least two points are drawn. Example: 10 points at fraction 0.35 draw round(3.5) = 4.
        points.take(Math.max(2, Math.round(points.size * drawnFraction))).forEachIndexed { index, entry ->
            val x = (entry.x - minX) / spanX * width
            // Subtracted from height because canvas y grows downward; readings outside the axis
            // bounds land outside the view.
            val y = height - (entry.y - minY) / spanY * height
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, paint)
    }
}
