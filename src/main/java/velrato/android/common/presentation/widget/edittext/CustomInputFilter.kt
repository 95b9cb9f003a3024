package velrato.android.common.presentation.widget.edittext

import android.text.InputFilter
import android.text.Spanned

/** Drops the typed or pasted characters that [type] doesn't accept. */
class CustomInputFilter(private val type: InputFilterType) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter(type.accepts)
        // null keeps the input as typed. Returning the shorter text drops the rejected characters.
        return if (kept.length == end - start) null else kept
    }
}
