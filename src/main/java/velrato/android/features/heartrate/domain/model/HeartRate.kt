/*
 * One heart-rate reading: a value annotated as non-negative and the time it was taken.
 */
package velrato.android.features.heartrate.domain.model

import androidx.annotation.IntRange
import velrato.android.common.data.unit.Timestamp

data class HeartRate(
    @IntRange(from = 0)
    val value: Int,
    val timestamp: Timestamp
)
