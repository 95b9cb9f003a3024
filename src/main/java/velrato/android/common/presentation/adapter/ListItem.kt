package velrato.android.common.presentation.adapter

/** A row of a list with mixed row kinds: its stable id and the kind (layout) it is shown with. */
interface ListItem {
    /**
     * Must be stable and unique within one list.
     */
    val id: Long
    /**
     * Also the view type key into delegateAdapters, so every layout used needs a registered
     * delegate.
     */
    val layoutID: Int
}
