package velrato.android.common.data.unit

class Timestamp private constructor(val millis: Long) {

    companion object {
        fun fromMillis(millis: Long): Timestamp = Timestamp(millis)
    }
}
