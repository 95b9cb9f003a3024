package velrato.android.common.presentation.widget.edittext

/** Which characters an input accepts. */
enum class InputFilterType(val accepts: (Char) -> Boolean) {
    EMAIL({ it.isLetterOrDigit() && it.code < 128 || it in "@.!#$%&'*+-/=?^_`{|}~" }),
    ASCII({ it.code in 33..126 })
}
