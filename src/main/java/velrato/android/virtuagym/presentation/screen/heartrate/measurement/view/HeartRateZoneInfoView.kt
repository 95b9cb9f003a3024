/*
 * Builds a legend with one row per HeartRateZone, in reverse declaration order, each showing the
 * zone's colour dot, pulse view, name and description, percentage range and a BPM range derived
 * from the user's maximum heart rate. The rows are inner ZoneView instances, so they read
 * userDetails from the outer view, and injection must happen before any row is built.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import velrato.android.common.domain.UserDetails
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.heartrate.presentation.widget.HeartRatePulseView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.widget_heart_rate_zone_info.view.*
import kotlinx.android.synthetic.main.widget_heart_rate_zone_info_row.view.*

import java.util.Locale

import javax.inject.Inject

class HeartRateZoneInfoView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    @Inject
    lateinit var userDetails: UserDetails

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_heart_rate_zone_info, this, true)
        // Must come before the loop, since each ZoneView's init reads userDetails.
        Injector.obtainForView(this).injectHeartRateZoneInfoView(this)

       // Zones are listed from last declared to first.
       val zones =  HeartRateZone.values().reversed()
        for (zone in zones) {
            container.addView(ZoneView(context, zone))
        }

        // The weight sum equals the row count, and each row has zero height with weight 1, so the
        // rows split the height equally.
        container.weightSum = container.childCount.toFloat()
    }

    inner class ZoneView(context: Context, zone: HeartRateZone?) : LinearLayout(context) {

        /**
         * Each assignment also passes the zone on to the pulse view.
         */
        var zone: HeartRateZone? = null
            set(zone) {
                field = zone

                pulse.setZone(zone)
            }

        init {
            LayoutInflater.from(context).inflate(R.layout.widget_heart_rate_zone_info_row, this, true)

            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
            // Assigning through the property runs the setter, so the pulse view gets the zone as
            // well; a null zone makes the later !! calls throw.
            this.zone = zone

            // Set circle color
            val colorToSet = ContextCompat.getColor(getContext(), this.zone!!.colorResId)
            circle.setColorFilter(colorToSet, PorterDuff.Mode.SRC_ATOP)

            // Locale.ENGLISH keeps the format's separators and digits the same on every device
            // locale.
            val title = String.format(Locale.ENGLISH, "%s: %s", resources.getString(this.zone!!.nameResId),
                    resources.getString(this.zone!!.descriptionResId))
            range_title.text = title

            range_percentage.text =  resources.getString(this.zone!!.rangeResId)

            val max = userDetails.getMaxHeartRate()
            // EASY shows only an upper bound, like "< 120 BPM", while every other zone shows its
            // start and end, like "120 - 140 BPM".
            range_bpm.text = if (this.zone === HeartRateZone.EASY)
                String.format(Locale.ENGLISH, "< %d BPM", this.zone!!.getRangeEndBPM(max))
            else
                String.format(Locale.ENGLISH, "%d - %d BPM", this.zone!!.getRangeStartBPM(max), this.zone!!.getRangeEndBPM(max))
        }
    }
}
