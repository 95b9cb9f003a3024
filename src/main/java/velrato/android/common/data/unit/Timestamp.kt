package velrato.android.common.data.unit

import java.util.Calendar

class Timestamp private constructor(val millis: Long) : java.io.Serializable {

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
    fun toCalendar(): java.util.Calendar = java.util.Calendar.getInstance().apply { timeInMillis = millis }

    /** Midnight at the start of the next day: the day's exclusive end. */
    fun endOfDay(): Timestamp = fromMillis(java.util.Calendar.getInstance().apply {
        timeInMillis = startOfDay().millis
        add(java.util.Calendar.DAY_OF_MONTH, 1)
    }.timeInMillis)

    fun toMillis(): Long = millis

    fun inSeconds(): Long = seconds

    fun isToday(): Boolean = startOfDay().millis == getToday().millis

    companion object Factory {
        fun fromMillis(millis: Long): Timestamp = Timestamp(millis)

        fun fromSeconds(seconds: Long): Timestamp = Timestamp(seconds * 1000)

        fun now(): Timestamp = Timestamp(System.currentTimeMillis())

        fun getToday(): Timestamp = now().startOfDay()

        fun create(millis: Long): Timestamp = Timestamp(millis)
    }

    fun isInFuture(): Boolean = millis > System.currentTimeMillis()

    fun toDate(): java.util.Date = java.util.Date(millis)
}
