/*
 * Creates and binds the Google Fit row from the same layout the device rows use, hiding the switch
 * and details button it does not use. The connect, disconnect and tip-dismiss buttons get their
 * listeners once, at creation. Binding then shows connect or disconnect according to isEnabled,
 * and the tip with its dismiss button according to showTip.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.GoogleFitConnectionListItem
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The Google Fit row: connect or disconnect, and its tip with a dismiss button. */
class ConnectionGoogleFitItemDelegateAdapter : ViewTypeDelegateAdapter {
    lateinit var listener: Listener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(parent.inflate(R.layout.view_holder_connection_item), listener).apply {
            itemView.findViewById<View>(R.id.connection_connect).setOnClickListener(GoogleFitClickListener(this, 0))
            itemView.findViewById<View>(R.id.connection_disconnect).setOnClickListener(GoogleFitClickListener(this, 1))
            // Inside apply, listener resolves to the holder's own property, so the dismiss button
            // uses the listener captured at creation.
            itemView.findViewById<View>(R.id.connection_tip_dismiss).setOnClickListener { listener.onTipDismissed() }
            itemView.findViewById<View>(R.id.connection_switch).gone()
            itemView.findViewById<View>(R.id.connection_details).gone()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ViewHolder).bind(item as GoogleFitConnectionListItem)
        holder.itemView.apply {
            // Exactly one of connect and disconnect is visible: connect when the row is not
            // connected, disconnect when it is.
            findViewById<View>(R.id.connection_connect).apply { if (item.isEnabled) gone() else show() }
            findViewById<View>(R.id.connection_disconnect).apply { if (item.isEnabled) show() else gone() }
            // The tip and its dismiss button are always shown or hidden together.
            listOf(R.id.connection_tip, R.id.connection_tip_dismiss).forEach { findViewById<View>(it).apply { if (item.showTip) show() else gone() } }
        }
    }

    class ViewHolder(view: View, val listener: Listener) : ConnectionListItemViewHolder(view)

    interface Listener {
        fun onEnableGoogleFit()
        fun onGoogleFitDisconnected()
        fun onTipDismissed()
    }
}
