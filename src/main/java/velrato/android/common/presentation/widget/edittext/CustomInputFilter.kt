package velrato.android.common.presentation.widget.edittext

import android.text.InputFilter
import android.text.Spanned

/** Drops the typed or pasted characters that the field's [InputFilterType] does not allow. */
class CustomInputFilter(private val type: InputFilterType) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val typed = source.subSequence(start, end)
        val kept = typed.filter { type.allowed.matches(it.toString()) }
        return if (kept.length == typed.length) null else kept
    }
}
