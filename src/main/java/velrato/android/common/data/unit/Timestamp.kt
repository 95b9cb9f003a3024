package velrato.android.common.data.unit

class Timestamp private constructor(val millis: Long) {

    companion object Factory {
        fun fromMillis(millis: Long): Timestamp = Timestamp(millis)

        fun now(): Timestamp = Timestamp(System.currentTimeMillis())

        fun create(millis: Long): Timestamp = Timestamp(millis)
    }

    fun isInFuture(): Boolean = millis > System.currentTimeMillis()

    fun toDate(): java.util.Date = java.util.Date(millis)
}
