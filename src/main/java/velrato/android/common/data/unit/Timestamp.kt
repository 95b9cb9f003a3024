/*
 * Wraps an epoch time in milliseconds. It derives day boundaries and relative-day checks through
 * Calendar in the device's default time zone. The constructor is private, so instances come only
 * from the companion factories.
 */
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
    /**
     * Ignores this instance and builds the calendar from the given timestamp.
     */
    fun makeCalendarFromTimestamp(timestamp: Timestamp): Calendar = Calendar.getInstance().apply { timeInMillis = timestamp.millis }
    fun toCalendar(): java.util.Calendar = java.util.Calendar.getInstance().apply { timeInMillis = millis }

    /** Midnight at the start of the next day: the day's exclusive end. */
    fun endOfDay(): Timestamp = fromMillis(java.util.Calendar.getInstance().apply {
        // Adds a calendar day rather than 24 hours, so on a daylight-saving change the day lasts
        // 23 or 25 hours.
        timeInMillis = startOfDay().millis
        add(java.util.Calendar.DAY_OF_MONTH, 1)
    }.timeInMillis)

    fun toMillis(): Long = millis

    fun inSeconds(): Long = seconds

    companion object Factory {
        fun fromMillis(millis: Long): Timestamp = Timestamp(millis)

        /**
         * fromSeconds(90) holds 90000 ms.
         */
        fun fromSeconds(seconds: Long): Timestamp = Timestamp(seconds * 1000)

        fun now(): Timestamp = Timestamp(System.currentTimeMillis())

        fun getToday(): Timestamp = now().startOfDay()

        fun create(millis: Long): Timestamp = Timestamp(millis)
    }

    /** On the day [days] days from today (0 today, -1 yesterday, 1 tomorrow). */
    private fun isDaysFromToday(days: Int): Boolean =
        startOfDay().millis == fromMillis(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }.timeInMillis).startOfDay().millis

    /**
     * Both sides are cut to midnight before comparing, so 23:59 yesterday and 00:01 today are a
     * day apart although only two minutes separate them.
     */
    fun isToday(): Boolean = isDaysFromToday(0)

    fun isYesterday(): Boolean = isDaysFromToday(-1)

    fun isTomorrow(): Boolean = isDaysFromToday(1)

    fun isInFuture(): Boolean = millis > System.currentTimeMillis()

    fun toDate(): java.util.Date = java.util.Date(millis)
}
