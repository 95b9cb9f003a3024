package velrato.android.common.presentation.selection

/** A list row the user can select (tick). */
interface Selectable {
    fun isSelected(): Boolean
    fun select()
    fun deselect()
    /**
     * By default the checkbox mirrors isSelected(). Implementors may override it.
     */
    fun getIsCheckBoxChecked(): Boolean = isSelected()
}
