/*
 * setProgress and setColor store the value and redraw. onDraw sizes the ring from the current
 * width each time.
 */
package velrato.android.common.presentation.widget.circularprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring filled clockwise from the top to a percentage. */
class CircularProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()
    var percent = 0f
        private set

    fun setProgress(progress: Float) {
        percent = progress
        invalidate()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    val color: Int get() = paint.color

    override fun onDraw(canvas: Canvas) {
        // The stroke scales with the width, and the bounds are inset by half of it so the ring
        // stays inside the view. Width 100 gives a stroke of 10 and bounds from 5 to 95.
        paint.strokeWidth = width / 10f
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        // The arc starts at -90 degrees, the top; 25 percent sweeps 90 degrees clockwise.
        canvas.drawArc(bounds, -90f, 360f * percent / 100f, false, paint)
    }
}
