package velrato.android.common.domain.conversion

class Duration(val seconds: Long) {
    fun getInMinutes(): Long = seconds / 60

    companion object {
        @JvmField
        val DEFAULT = Duration(0)
    }
}
