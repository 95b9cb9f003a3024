package velrato.android.common.domain.conversion

class Duration(val seconds: Long) {
    companion object {
        @JvmField
        val DEFAULT = Duration(0)
    }
}
