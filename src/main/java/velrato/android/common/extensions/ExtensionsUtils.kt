/*
 * Title-cases a text's first character, or keeps a value only when its condition holds.
 */
package velrato.android.common.extensions

/** Small helpers on plain values. */
object ExtensionsUtils {
    fun capitalizeFirst(text: String): String = text.replaceFirstChar { it.titlecase() }

    fun <T> ifTrue(condition: Boolean, value: T): T? = if (condition) value else null
}
