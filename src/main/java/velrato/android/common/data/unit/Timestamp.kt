package velrato.android.common.data.unit

import java.util.Calendar

class Timestamp private constructor(val millis: Long) {

    val milliseconds: Long
        get() = millis

    val seconds: Long
        get() = millis / 1000

    fun isBefore(other: Timestamp): Boolean = millis < other.millis

    /** Midnight of this moment's day, in the device's time zone. */
    fun startOfDay(): Timestamp = fromMillis(java.util.Calendar.getInstance().apply {
        timeInMillis = millis
        set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0)
    }.timeInMillis)
    fun makeCalendarFromTimestamp(timestamp: Timestamp): Calendar = Calendar.getInstance().apply { timeInMillis = timestamp.millis }

    companion object Factory {
        fun fromMillis(millis: Long): Timestamp = Timestamp(millis)

        fun fromSeconds(seconds: Long): Timestamp = Timestamp(seconds * 1000)

        fun now(): Timestamp = Timestamp(System.currentTimeMillis())

        fun create(millis: Long): Timestamp = Timestamp(millis)
    }

    fun isInFuture(): Boolean = millis > System.currentTimeMillis()

    fun toDate(): java.util.Date = java.util.Date(millis)
}
