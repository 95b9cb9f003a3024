/*
 * Splits heart rate into five zones by percentage of a maximum heart rate, each with name, range,
 * description and colour resources. getZone maps a reading to a zone through a truncated
 * percentage. The BPM helpers turn a zone's percent bounds into beats for a given maximum.
 */
package velrato.android.features.heartrate.domain.model

import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlin.math.floor
import kotlin.math.max

enum class HeartRateZone(val nameResId : Int, val rangeResId: Int, val descriptionResId : Int, val rangeStart:Float, private val rangeEnd:Float, val colorResId: Int) {
    EASY(R.string.heart_rate_zone_easy, R.string.heart_rate_zone_easy_range, R.string.heart_rate_zone_easy_description, 0f, 60f, R.color.hr_state_easy),
    LIGHT(R.string.heart_rate_zone_light, R.string.heart_rate_zone_light_range, R.string.heart_rate_zone_light_description, 60f, 70f, R.color.hr_state_light),
    MODERATE(R.string.heart_rate_zone_moderate, R.string.heart_rate_zone_moderate_range, R.string.heart_rate_zone_moderate_description, 70f, 80f, R.color.hr_state_moderate),
    HIGH(R.string.heart_rate_zone_high, R.string.heart_rate_zone_high_range, R.string.heart_rate_zone_high_description, 80f, 90f, R.color.hr_state_high),
    MAX(R.string.heart_rate_zone_max, R.string.heart_rate_zone_max_range, R.string.heart_rate_zone_max_description, 90f, 100f, R.color.hr_state_max);

    /**
     * Width of the band in percentage points: 60 for EASY and 10 for each other zone, clamped so
     * it is never negative.
     */
    val rangeSizePercentage = max(0f, rangeEnd - rangeStart)

    fun getRangeEndBPM(maxHeartRate: Int): Int {
        // The percent bound is passed with a base of 100 and the maximum to
        // ActivityFunctions.scaleRounded.
        return ActivityFunctions.scaleRounded(rangeEnd, 100f, maxHeartRate)
    }

    fun getRangeStartBPM(maxHeartRate: Int): Int {
        return ActivityFunctions.scaleRounded(rangeStart, 100f, maxHeartRate)
    }

    companion object {

        /** The heart rate as a percentage of the maximum, truncated: e.g. 150 of 190 gives 78. */
        fun getPercentage(heartRate: Int, maxHeartRate: Int) = floor(heartRate.toFloat() / maxHeartRate * 100f).toInt()

        fun getZone(heartRate: Int, maxHeartRate: Int): HeartRateZone {
            val percentage = getPercentage(heartRate, maxHeartRate)
            // Branches are tried in order, and each range includes both ends, so a boundary value
            // goes to the higher zone: 80 is HIGH and 70 is MODERATE. Anything from 90 upward,
            // including values above 100, is MAX; for example, 150 of 190 gives 78, which is
            // MODERATE.
            return when {
                percentage >= 90 -> MAX
                percentage in 80..90 -> HIGH
                percentage in 70..80 -> MODERATE
                percentage in 60..70 -> LIGHT
                else -> EASY
            }
        }
    }
}
