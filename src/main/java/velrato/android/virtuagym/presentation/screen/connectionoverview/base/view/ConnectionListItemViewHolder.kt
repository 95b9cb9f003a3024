/*
 * Binds one connection row, filling its image, title and subtitle from the item and deciding
 * whether an "updated" time is shown. The relative time appears only when the item has a positive
 * last-update timestamp, the item is enabled and the has_coaching_features resource is false;
 * otherwise that field is emptied. The class is abstract and bind is open, so concrete holders
 * build on this shared binding.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.pro.wenterprisessl.R

import kotlin.math.abs

abstract class ConnectionListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Set by bind; reading it before the first bind throws UninitializedPropertyAccessException.
     */
    lateinit var item: ConnectionListItem

    open fun bind(item: ConnectionListItem) {
        this.item = item
        itemView.findViewById<ImageView>(R.id.connection_image).setImageResource(item.getImageResId())
        itemView.findViewById<TextView>(R.id.connection_name).text = item.getTitle()
        itemView.findViewById<TextView>(R.id.connection_subtitle).text = item.getSubtitle()

        // A timestamp of zero or below counts as absent, so a null update and a zero update both
        // take the else branch.
        val lastDataSent = item.getLastUpdate()?.let { timestamp -> if (timestamp.millis > 0) timestamp else null }
        if (lastDataSent != null && item.isEnabled && !itemView.resources.getBoolean(R.bool.has_coaching_features)) {
            lastDataSent.let { timestamp ->
                val convertedTimestamp = timestamp.millis.let {
                    // A time within one second of now, in either direction, is shifted one second
                    // earlier; for example now 10_000 and it 9_500 gives 8_500.
                    if (abs(System.currentTimeMillis() - it) < 1000)  it - 1000 else it
                }

                itemView.findViewById<TextView>(R.id.connection_updated_at).text =
                    itemView.context.getString(R.string.updated) + " " + convertedTimestamp.let { Timestamp.fromMillis(it) }
                        .let { DateFormatter().format(it, DateUtils.FORMAT_ABBREV_RELATIVE) }
            }
        } else {
            // Holders are reused for other rows, so the text must be cleared here or a previous
            // row's time would stay visible.
            itemView.findViewById<TextView>(R.id.connection_updated_at).text = ""
        }
    }
}
