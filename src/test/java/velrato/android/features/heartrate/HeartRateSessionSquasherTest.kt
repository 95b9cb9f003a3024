/*
 * Checks HeartRateSessionSquasher.squash on two sizes of session: a short list loses only samples
 * that repeat a timestamp, while a long one is reduced to buckets that keep the time order, the
 * first value and the peak.
 */
package velrato.android.features.heartrate

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionSquasher

class HeartRateSessionSquasherTest {

    private fun sample(value: Int, millis: Long) = HeartRate(value, Timestamp.fromMillis(millis))

    @Test
    fun shortSessionOnlyDropsRepeatedTimestamps() {
        // The first two samples share timestamp 0, so 101 is dropped and the first one, 100, is
        // kept.
        val squashed = HeartRateSessionSquasher().squash(listOf(sample(100, 0), sample(101, 0), sample(102, 1000)))
        assertEquals(listOf(100, 102), squashed.map { it.value })
    }

    @Test
    fun longSessionIsBucketedAndKeepsItsPeak() {
        // 1000 samples one second apart alternate between 100 and 101, with a single 190 at index
        // 500. Index 0 gives 100 + 0 % 2 = 100.
        val samples = (0 until 1000).map { sample(if (it == 500) 190 else 100 + it % 2, it * 1000L) }
        val squashed = HeartRateSessionSquasher().squash(samples)
        // The result is expected to have between 150 and 200 buckets, its timestamps strictly
        // increasing, the 190 spike kept and the first value still 100.
        assertTrue(squashed.size in 150..200)
        assertTrue(squashed.zipWithNext().all { (a, b) -> a.timestamp.millis < b.timestamp.millis })
        assertEquals(190, squashed.maxOf { it.value })
        assertEquals(100, squashed.first().value)
    }
}
