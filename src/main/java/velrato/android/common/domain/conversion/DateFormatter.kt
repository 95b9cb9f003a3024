package velrato.android.common.domain.conversion

import javax.inject.Inject

class DateFormatter @Inject constructor() {
    /** The formats of a day: its weekday ("Thursday") or its date ("1 Jan"). */
    enum class DateFormat(val pattern: String) { _THURSDAY("EEEE"), _1_JAN("d MMM") }

    /**
     * A new SimpleDateFormat is made per call in the default locale of that moment. One instance
     * should not be shared across threads.
     */
    fun format(format: DateFormat, timestamp: velrato.android.common.data.unit.Timestamp): String =
        java.text.SimpleDateFormat(format.pattern, java.util.Locale.getDefault()).format(timestamp.toDate())

    /** The time relative to now, e.g. "5 min. ago", with DateUtils flags. */
    fun format(timestamp: velrato.android.common.data.unit.Timestamp, flags: Int): String =
        android.text.format.DateUtils.getRelativeTimeSpanString(timestamp.millis, System.currentTimeMillis(),
            android.text.format.DateUtils.MINUTE_IN_MILLIS, flags).toString()
}
