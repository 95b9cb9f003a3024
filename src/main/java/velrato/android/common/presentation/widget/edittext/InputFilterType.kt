package velrato.android.common.presentation.widget.edittext

/** The characters a field accepts. */
enum class InputFilterType(val allowed: Regex) {
    /** A person's name: letters, spaces, apostrophes, hyphens and dots. */
    BUSINESS_CLIENT_NAME(Regex("[\\p{L}\\p{M} '.-]")),
    /** A business name: also digits and common punctuation. */
    BUSINESS(Regex("[\\p{L}\\p{M}\\p{N} '.,&()/+-]"))
}
