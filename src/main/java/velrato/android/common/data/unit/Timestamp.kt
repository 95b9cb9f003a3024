package velrato.android.common.data.unit

import java.util.Calendar

class Timestamp private constructor(val millis: Long) {

    fun makeCalendarFromTimestamp(timestamp: Timestamp): Calendar = Calendar.getInstance().apply { timeInMillis = timestamp.millis }

    companion object Factory {
        fun fromMillis(millis: Long): Timestamp = Timestamp(millis)

        fun now(): Timestamp = Timestamp(System.currentTimeMillis())
    }
}
