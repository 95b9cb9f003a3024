/*
 * Backs the workout detail list from a flat list of ListItem, whose layoutID serves as the view
 * type. Type 3 builds the header holder, and every other type shares one two-line row layout.
 * Binding picks the texts by the item's class. The caller replaces the items wholesale and must
 * then notify the adapter.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailDayHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemViewHolder
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The workout detail list: the header (layout 3), day headers (4) and activity rows (1). */
class WorkoutDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<ListItem> = emptyList()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].layoutID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 3) WorkoutDetailHeaderItemViewHolder(parent.inflate(R.layout.view_holder_workout_detail_header))
        else object : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_workout_detail_row)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // A header holder only comes from view type 3, so the item here is taken to be the header
        // item.
        if (holder is WorkoutDetailHeaderItemViewHolder) return holder.bind(item as WorkoutDetailHeaderItem)
        // Day headers show whole minutes, so a duration of 150 s gives 2. Any other item class
        // gets null texts, which clears whatever a recycled row showed.
        val (title, subtitle) = when (item) {
            is WorkoutDetailDayHeaderItem -> item.dayName to holder.itemView.resources.getString(R.string.minutes_short, item.duration.seconds / 60)
            is WorkoutDetailActivityItem -> item.name to holder.itemView.resources.getString(R.string.kcal_amount, item.calories)
            else -> null to null
        }
        holder.itemView.findViewById<TextView>(R.id.title).text = title
        holder.itemView.findViewById<TextView>(R.id.subtitle).text = subtitle
    }
}
