/*
 * Thins a recorded heart-rate session. With more than 200 samples, it resamples them into equal
 * time buckets; with fewer, it only drops samples that repeat a timestamp. Each resampled point
 * carries its bucket's end time and the bucket's rounded average, or the session maximum when the
 * bucket contains it, so the peak survives.
 */
package velrato.android.features.heartrate.domain.model

import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject
import kotlin.math.ceil
import kotlin.math.roundToInt

class HeartRateSessionSquasher @Inject constructor() {

    companion object {
        private const val MAX_POSITIONS = 200L
    }

    /**
     * Samples must be in time order, because the first and last entries are taken as the session
     * bounds.
     */
    fun squash(heartRates: List<HeartRate>): List<HeartRate> {
        return if (heartRates.size > MAX_POSITIONS) {
            val resampledHeartRates = mutableListOf<HeartRate>()

            val sessionStart = heartRates[0].timestamp.millis
            val sessionDuration = heartRates[heartRates.size - 1].timestamp.millis - sessionStart
            // Bucket width in milliseconds, rounded up: a 100,000 ms session gives a step of 500.
            var step = ceil(sessionDuration / MAX_POSITIONS.toFloat()).toInt().toLong()

            val positionsBetweenSquashed = mutableListOf<HeartRate>()
            val maxValue = heartRates.maxOf { it.value }

            var nextStep = sessionStart + step
            var currentStepMultiplier = 1
            heartRates.forEach {
                val t = it.timestamp.millis
                if (t < nextStep) {
                    positionsBetweenSquashed.add(it)
                } else {
                    // aggregate positions
                    val timestamp = Timestamp.fromMillis(nextStep)
                    // This counts the empty buckets skipped when the sample lies beyond the
                    // current one. With a step of 500 and the boundary at start+500, a sample at
                    // start+1,700 gives 2, so the next boundary moves to start+2,000 and this
                    // sample opens that bucket.
                    val steps = (((t - nextStep).toInt() / step.toFloat()).toInt())
                    // The session maximum is kept instead of being averaged away, so the peak
                    // stays visible in the resampled curve.
                    val avg = if (positionsBetweenSquashed.any { it.value == maxValue }) {
                        maxValue
                    } else {
                        positionsBetweenSquashed.map { it.value }.average().roundToInt()
                    }
                    val resampledHeartRate = HeartRate(avg, timestamp)
                    resampledHeartRates.add(resampledHeartRate)

                    // prepare next iteration
                    currentStepMultiplier += steps + 1
                    nextStep = sessionStart + step * currentStepMultiplier
                    // reset and fill again
                    positionsBetweenSquashed.clear()
                    positionsBetweenSquashed.add(it)
                }
            }

            return resampledHeartRates
        } else {
            // only remove duplicates
            val usedTimestamps = mutableSetOf<Long>()
            // Set.add returns false for a repeated millisecond value, so only the first sample for
            // each timestamp is kept, in the original order.
            return heartRates.filter { usedTimestamps.add(it.timestamp.millis) }
        }
    }
}
