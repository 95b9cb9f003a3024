package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.camera.core.impl.PostedAction
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/**
 * A group of linked activities as one row: their names listed one under the other; the link line
 * and connectors are drawn into link_container once all are laid out (PostedAction case 23).
 */
open class LinkedActivitiesItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var dimensionConverter: DimensionConverter

    /**
     * Null until the first bind.
     */
    var item: LinkedActivitiesListItem<out ListItem>? = null
    val listAdapter = ActivitiesAdapter()

    init {
        // The lateinit fields are filled here in the constructor, so they are set before any bind.
        Injector.getViewComponent(view).inject(this)
        // The inner list is set up once per holder; each bind only swaps its data.
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = listAdapter
        }
    }

    open fun bind(item: LinkedActivitiesListItem<out ListItem>) {
        this.item = item
        // Every activity must be an ActivityListItem; any other ListItem throws ClassCastException
        // here.
        listAdapter.activities = item.activities.map { it as ActivityListItem }
        // All rows are redrawn, since a recycled holder may have shown a group of a different
        // size.
        listAdapter.notifyDataSetChanged()
        // The lines of an earlier bind are cleared, so the post draws the ones of this item only.
        view.findViewById<RelativeLayout>(R.id.link_container).removeAllViews()
        // Queued after the data change, so it runs only after the inner list has been given this
        // item's rows.
        view.post(PostedAction(this, 23))
    }

    /** One activity of the group, at [index], was tapped. */
    interface OnItemClickedListener {
        /**
         * index is the activity's position in item.activities, as the inner adapter counts it.
         */
        fun onLinkedItemClicked(item: LinkedActivitiesListItem<*>, index: Int)
    }

    /** The group's activities; each row has a guide view where the link line meets it. */
    class ActivitiesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Setting this alone does not refresh the rows; bind follows it with notifyDataSetChanged.
         */
        var activities: List<ActivityListItem> = emptyList()
        /** Where a tap on the activity at an index goes, if anywhere. */
        var onRowClicked: ((Int) -> Unit)? = null

        override fun getItemCount() = activities.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_linked_activity_row)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.title).text = activities[position].name
            // The position is read at tap time, so it follows moves of the row. It is
            // RecyclerView.NO_POSITION (-1) while the row is being removed. A listener assigned
            // later reaches a row only once that row is bound again.
            onRowClicked?.let { click -> holder.itemView.setOnClickListener { click(holder.adapterPosition) } }
        }
    }
}
