package velrato.android.common.data.unit

class Timestamp private constructor(val millis: Long) {

    fun toCalendar(): java.util.Calendar = java.util.Calendar.getInstance().apply { timeInMillis = millis }

    companion object Factory {
        fun fromMillis(millis: Long): Timestamp = Timestamp(millis)

        fun now(): Timestamp = Timestamp(System.currentTimeMillis())
    }
}
