package velrato.android.common.presentation.adapter

/** A row of a [MultiViewTypeAdapter]: its view type picks the delegate that binds it. */
interface ListItem {
    fun getViewType(): Int
    fun getId(): Long
}
