package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter

/** A row of activities linked to each other, drawn with a connecting line. */
class LinkedActivitiesItemViewHolder(
    itemView: View,
    val listAdapter: RecyclerView.Adapter<*>,
    val dimensionConverter: DimensionConverter,
    val accentColor: AccentColor
) : RecyclerView.ViewHolder(itemView)
