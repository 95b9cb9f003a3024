package velrato.android.common.presentation.widget.dialog.base

/** A dialog that offers one choice out of a list. */
interface RadioGroupDialog {
    interface Listener {
        /**
         * Called with the picked item's position.
         */
        fun onItemSelected(position: Int)
    }

    fun show()
}
