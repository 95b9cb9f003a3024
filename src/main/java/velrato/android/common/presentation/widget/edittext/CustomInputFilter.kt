package velrato.android.common.presentation.widget.edittext

import android.text.InputFilter
import android.text.Spanned

/** Drops typed or pasted characters that the filter type does not accept. */
class CustomInputFilter(private val type: InputFilterType) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val typed = source.subSequence(start, end)
        return if (typed.all(type.accepts)) null else typed.filter(type.accepts)
    }
}
