/*
 * Draws a flat line with one spike in the middle, stroked 2dp wide in the current zone's colour.
 * The spike's height grows with the zone's position in HeartRateZone.
 */
package velrato.android.features.heartrate.presentation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import velrato.android.features.heartrate.domain.model.HeartRateZone

/** A heartbeat line in a zone's colour; the higher the zone, the higher its beat. */
class HeartRatePulseView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var shownZone: HeartRateZone? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
    }

    fun setZone(zone: HeartRateZone?) {
        shownZone = zone
        zone?.let { paint.color = ContextCompat.getColor(context, it.colorResId) }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val zone = shownZone ?: return
        val middle = height / 2f
        // The beat is a share of half the height: if there are 4 zones, ordinal 1 on a 100px-high
        // view gives 50*2/4 = 25px, and the last zone reaches the top edge.
        val beat = middle * (zone.ordinal + 1) / HeartRateZone.values().size
        val path = Path().apply {
            moveTo(0f, middle)
            // The spike spans 40% to 70% of the width: up at 50%, down at 60%, then back to the
            // middle line.
            lineTo(width * 0.4f, middle)
            lineTo(width * 0.5f, middle - beat)
            lineTo(width * 0.6f, middle + beat)
            lineTo(width * 0.7f, middle)
            lineTo(width.toFloat(), middle)
        }
        canvas.drawPath(path, paint)
    }
}
