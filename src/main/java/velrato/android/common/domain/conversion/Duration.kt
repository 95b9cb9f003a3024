package velrato.android.common.domain.conversion

import java.util.concurrent.TimeUnit

/** A length of time, kept in whole seconds. */
class Duration(amount: Long, unit: TimeUnit) {
    constructor(amount: Int, unit: TimeUnit) : this(amount.toLong(), unit)

    val seconds: Long = unit.toSeconds(amount)

    fun inSeconds(): Long = seconds
}
