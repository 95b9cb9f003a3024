package velrato.android.common.presentation.selection

/** A list item that can be ticked. */
interface Selectable {
    fun getIsCheckBoxChecked(): Boolean
}
