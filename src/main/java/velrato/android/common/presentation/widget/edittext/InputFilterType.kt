package velrato.android.common.presentation.widget.edittext

/** Which characters a [CustomInputFilter] lets through. */
enum class InputFilterType(val accepts: (Char) -> Boolean) {
    /** Letters, digits and spaces, as in an IBAN. */
    BANK_ACCOUNT({ it.isLetterOrDigit() || it == ' ' }),
    /** Anything but emoji and other pictographs. */
    NO_EMOJI({ !Character.isSurrogate(it) && Character.getType(it) != Character.OTHER_SYMBOL.toInt() }),
    /** Anything but white space. */
    EMAIL({ !it.isWhitespace() }),
    /** A person's name: letters, spaces, apostrophes, hyphens and dots. */
    BUSINESS_CLIENT_NAME({ it.isLetter() || it in " '.-" }),
    /** A business name: also digits and common punctuation. */
    BUSINESS({ it.isLetterOrDigit() || it in " '.,&()/+-" }),
    /** Printable ASCII without spaces. */
    ASCII({ it.code in 33..126 })
}
