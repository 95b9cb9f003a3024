package app.ble.receiver

/** Finishes a where clause under construction by appending its last parts. */
object QueryStringUtils {
    /**
     * Each appends to the given builder, changing it, and returns its whole text.
     */
    fun appendStringsAndBuild(builder: StringBuilder, first: String, second: String): String = builder.append(first).append(second).toString()

    fun appendCharAndBuild(builder: StringBuilder, text: String, last: Char): String = builder.append(text).append(last).toString()
}
