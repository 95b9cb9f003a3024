/*
 * Draws one circle of the result row, showing a heart rate in bpm, as a percentage of the user's
 * maximum heart rate and in the colour of its heart rate zone. The circle starts gray and takes
 * its zone colour only once setHeartRate is called. The maximum is read from userDetails on every
 * access, so a changed maximum applies to the next setHeartRate.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.widget_heart_rate_result_circle.view.*

import javax.inject.Inject

class HeartRateResultCircle(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    private val maxHeartRate: Int
        get() = userDetails.getMaxHeartRate()

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_heart_rate_result_circle, this, true)
        // Injected right after inflating, because the colour setup below already needs
        // resourceRetriever and dimensionConverter.
        Injector.obtainForView(this).injectHeartRateResultCircle(this)

        // Zero width with weight 1 lets the circles in one row share its width equally.
        layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        gravity = Gravity.CENTER_HORIZONTAL

        val grayColor = resourceRetriever.getColor(R.color.fg_text_secondary)
        setRingColor(grayColor)
        setCircleColor(grayColor)
    }

    fun setLabelResId(@StringRes stringResId: Int) {
        label_text.setText(stringResId)
    }

    fun setHeartRate(heartRate: Int) {
        // Percentage, number and colour are all derived from the same heart rate, so one call
        // refreshes the whole circle.
        setPercentageOfMax(heartRate)
        setHeartRateValue(heartRate)
        setZoneColor(heartRate)
    }

    private fun setHeartRateValue(heartRate: Int) {
        heartRate.toString().let { bpm.text = it }
    }

    private fun setPercentageOfMax(heartRate: Int) {
        // The percentage comes from ActivityFunctions.scaleRounded, scaling the heart rate against
        // the user's maximum on a 100 scale.
        val percentageOfMax = ActivityFunctions.scaleRounded(heartRate, maxHeartRate, 100f)
        percentageOfMax.toString().let { percentage.text = it }
    }

    private fun setZoneColor(heartRate: Int) {
        // The zone depends on both the heart rate and the maximum, and its colour resource colours
        // both ring and inner circle.
        val zone = HeartRateZone.getZone(heartRate, maxHeartRate)
        val colorToSet = ContextCompat.getColor(context, zone.colorResId)
        setRingColor(colorToSet)
        setCircleColor(colorToSet)
    }

    private fun setRingColor(color: Int) {
        // The background is assumed to be a GradientDrawable; any other drawable makes this cast
        // throw. Mutated, so the circles inflated from the same drawable keep their own colours.
        val drawable = big_circle.background.mutate() as GradientDrawable
        // The ring keeps its fill and gets only a 1.5 dp outline in the given colour.
        drawable.setStroke(dimensionConverter.dpToPx(1.5f), color)
        big_circle.background = drawable
    }

    private fun setCircleColor(color: Int) {
        val drawable = small_circle.background.mutate() as GradientDrawable
        drawable.setColor(color)
        // The inner circle is filled with the colour and keeps a white 1.5 dp border, whatever the
        // zone.
        drawable.setStroke(dimensionConverter.dpToPx(1.5f), Color.WHITE)
        small_circle.background = drawable
    }
}
