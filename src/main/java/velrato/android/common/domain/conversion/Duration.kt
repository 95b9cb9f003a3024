package velrato.android.common.domain.conversion

import java.util.concurrent.TimeUnit

/** A length of time, kept in whole seconds. */
class Duration(amount: Long, unit: TimeUnit) : java.io.Serializable {
    constructor(amount: Int, unit: TimeUnit) : this(amount.toLong(), unit)

    /**
     * TimeUnit.toSeconds truncates below a second, so 1500 ms becomes 1 s.
     */
    val seconds: Long = unit.toSeconds(amount)

    fun inSeconds(): Long = seconds

    fun toSeconds(): Int = seconds.toInt()

    /**
     * For 125 s, minutes() is 2 and remainingSeconds is 5.
     */
    fun minutes(): Int = toSeconds() / 60

    /** The seconds past the whole minutes. */
    val remainingSeconds: Int
        get() = toSeconds() % 60

    fun getInMinutes(): Long = seconds / 60

    companion object {
        @JvmField
        val DEFAULT = Duration(0, TimeUnit.SECONDS)
    }
}
