package velrato.android.common.domain.model.message

/**
 * The text is kept as given; trimming happens only in convert.
 */
class Message(val text: String) {
    /** The message as shown, its text trimmed when asked. */
    fun convert(trim: Boolean): String = if (trim) text.trim() else text
}
