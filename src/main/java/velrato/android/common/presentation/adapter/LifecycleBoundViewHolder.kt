package velrato.android.common.presentation.adapter

/** A view holder that starts its work when its row is attached to the list. */
interface LifecycleBoundViewHolder {
    /**
     * Work started here should allow for a recycled row being attached again.
     */
    fun onAttached()
}
