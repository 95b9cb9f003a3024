/*
 * Keeps a flat list of rows and sends the creating and binding of each row to the delegate
 * registered under that row's layoutID, which also serves as its view type.
 */
package velrato.android.common.presentation.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of [ListItem]s, each bound by the delegate registered for its view type. */
abstract class MultiViewTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract val delegateAdapters: SparseArray<ViewTypeDelegateAdapter>

    val items: MutableList<Any> = ArrayList()

    fun setItems(items: List<Any>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every item must be a ListItem, or this cast throws.
     */
    override fun getItemViewType(position: Int): Int = (items[position] as ListItem).layoutID

    /**
     * Each layoutID in the list needs a delegate here, or the lookup yields null and the call
     * fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegateAdapters[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateAdapters[getItemViewType(position)].onBindViewHolder(holder, items[position] as ListItem)
    }
}
