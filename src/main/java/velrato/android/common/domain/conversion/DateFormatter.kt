package velrato.android.common.domain.conversion

import javax.inject.Inject

class DateFormatter @Inject constructor() {
    /** The time relative to now, e.g. "5 min. ago", with DateUtils flags. */
    fun format(timestamp: velrato.android.common.data.unit.Timestamp, flags: Int): String =
        android.text.format.DateUtils.getRelativeTimeSpanString(timestamp.millis, System.currentTimeMillis(),
            android.text.format.DateUtils.MINUTE_IN_MILLIS, flags).toString()
}
