/*
 * Draws a horizontal bar of thin coloured pins, ten per heart rate zone, with a value label that
 * slides over the pin for the current percentage. The outer init inflates the layout and injects
 * dimensionConverter. Only then does it build the pins, whose own init already needs that
 * converter. setPercentage maps a percentage to a pin index and shrinks every pin to NONE. It then
 * raises the chosen pin to FULL and its neighbours to HALF with 400ms height animations, and moves
 * the label over the chosen pin. setHeartRate writes the number into the label and shows it.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.visible
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

class HeartRateZoneBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    enum class Selection {
        FULL,
        HALF,
        NONE
    }

    @Inject lateinit var dimensionConverter: DimensionConverter

    /**
     * One 2dp-wide coloured stroke centred in an equal-width slot of the bar; selection holds the
     * last requested height step, not the height currently being animated.
     */
    inner class Pin(context: Context, colorResId: Int) : LinearLayout(context) {
        var selection: Selection = Selection.NONE

        init {
            addView(LayoutInflater.from(context).inflate(R.layout.widget_heart_rate_zone_bar_pin, this, false))
            // Zero width with weight 1 lets all pins split the bar evenly, since the bar's
            // weightSum is set to its child count after they are added.
            layoutParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            findViewById<View>(R.id.pin).layoutParams = LayoutParams(
                    dimensionConverter.dpToPx(2f), dimensionConverter.dpToPx(getSelectionHeight(selection)))

            gravity = Gravity.CENTER

            val color = ContextCompat.getColor(context, colorResId)
            findViewById<View>(R.id.pin).setBackgroundColor(color)
        }

        /**
         * Heights are in dp and go through dimensionConverter.dpToPx before use; FULL matches the 40dp
         * bar height set in init.
         */
        fun getSelectionHeight(selection: Selection): Float {
            return when (selection) {
                Selection.FULL -> 40f
                Selection.HALF -> 20f
                Selection.NONE -> 10f
            }
        }

        internal fun setSelectionAnimated(selection: Selection) {
            this.selection = selection

            val dstHeight = dimensionConverter.dpToPx(getSelectionHeight(this.selection)).toInt()
            // Animates from the stroke's last measured height to the target in pixels, rewriting
            // layoutParams.height and requesting a layout on every frame.
            ValueAnimator.ofInt(findViewById<View>(R.id.pin).measuredHeight, dstHeight).apply {
                addUpdateListener { valueAnimator ->
                    val pin = findViewById<View>(R.id.pin)
                    pin.layoutParams.height = valueAnimator.animatedValue as Int
                    pin.requestLayout()
                }
                duration = 400
                start()
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_heart_rate_zone_bar, this, true)
        // Must run before the pins are built below, because Pin's init reads dimensionConverter.
        Injector.provideComponent(this).inject(this)

        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        orientation = VERTICAL

        findViewById<LinearLayout>(R.id.bar).layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dimensionConverter.dpToPx(40f).toInt())
        findViewById<LinearLayout>(R.id.bar).gravity = Gravity.CENTER_VERTICAL

        // Zones are added in declaration order, so the first zone takes pins 0–9; the 60% split in
        // setPercentage relies on this layout.
        HeartRateZone.values().forEach { zone ->
            repeat(10) {
                findViewById<LinearLayout>(R.id.bar).addView(Pin(context, zone.colorResId))
            }
        }
        findViewById<LinearLayout>(R.id.bar).weightSum = findViewById<LinearLayout>(R.id.bar).childCount.toFloat()
    }

    private var selectedPin: Int = 0

    fun setHeartRate(heartRate: Int) {
        findViewById<TextView>(R.id.label_value).text = heartRate.toString()
        findViewById<RelativeLayout>(R.id.label).visible()
    }

    fun setPercentage(@IntRange(from = 0, to = 100) percentage: Int) {
        // Below 60% (the easy zone's ten pins) each pin covers 6%, from 60% on each pin covers 1%
        if (percentage < 60) {
            // Below 60% each pin covers 6%, shifted down one: 0–8% selects pin 0, 12% rounds to 2
            // and selects pin 1, 59% rounds to 10 and selects pin 9.
            selectedPin = Math.round(percentage / 6f)
            if (selectedPin <= 0) {
                selectedPin = 0
            } else {
                selectedPin -= 1
            }
        } else {
            // From 60% on, each percent is one pin, starting at pin 10: 60% selects pin 10, 75%
            // selects pin 25, so each zone's ten pins cover its ten percent.
            selectedPin = (percentage + 10) - 60
        }

        // Every pin is reset to NONE first, so only the new selection and its neighbours end up
        // raised.
        for (i in 0 until findViewById<LinearLayout>(R.id.bar).childCount) {
            val pin = findViewById<LinearLayout>(R.id.bar).getChildAt(i) as Pin
            pin.setSelectionAnimated(Selection.NONE)
        }

        // Clamps to the bar: 100% gives index 50, and with fewer than 51 pins it lands on the last
        // pin instead.
        if (selectedPin >= findViewById<LinearLayout>(R.id.bar).childCount) {
            selectedPin = findViewById<LinearLayout>(R.id.bar).childCount - 1
        }

        if (selectedPin < 0) {
            selectedPin = 0
        }

        // Neighbours get HALF only where they exist, so pin 0 and the last pin have a single
        // raised neighbour.
        if (selectedPin > 0) {
            val pin = findViewById<LinearLayout>(R.id.bar).getChildAt(selectedPin - 1) as Pin
            pin.setSelectionAnimated(Selection.HALF)
        }
        if (selectedPin < findViewById<LinearLayout>(R.id.bar).childCount - 1) {
            val pin = findViewById<LinearLayout>(R.id.bar).getChildAt(selectedPin + 1) as Pin
            pin.setSelectionAnimated(Selection.HALF)
        }
        val pin = findViewById<LinearLayout>(R.id.bar).getChildAt(selectedPin) as Pin
        pin.setSelectionAnimated(Selection.FULL)

        val labelWidth = findViewById<RelativeLayout>(R.id.label).measuredWidth
        val padding = dimensionConverter.dpToPx(8f)
        // Places the label so the pin sits a third of the way into it, then keeps it inside the
        // padding at both edges: with pin.x 20, a 90px label and 8px padding, 20 − 30 = −10 is
        // raised to 8.
        var labelX = pin.x - (labelWidth / 3f)
        val min = padding
        val max = measuredWidth - padding - labelWidth
        if (labelX < min) {
            labelX = min.toFloat()
        }

        if (labelX > max) {
            labelX = max.toFloat()
        }

        findViewById<RelativeLayout>(R.id.label).animate().x(labelX)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
