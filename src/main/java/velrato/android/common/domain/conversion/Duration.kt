package velrato.android.common.domain.conversion

import java.util.concurrent.TimeUnit

/** A length of time, kept in whole seconds. */
class Duration(amount: Int, unit: TimeUnit) : java.io.Serializable {
    private val seconds = unit.toSeconds(amount.toLong()).toInt()

    fun toSeconds(): Int = seconds

    fun minutes(): Int = seconds / 60

    /** The seconds past the whole minutes. */
    val remainingSeconds: Int
        get() = seconds % 60

    companion object {
        @JvmField
        val DEFAULT = Duration(0, TimeUnit.SECONDS)
    }
}
