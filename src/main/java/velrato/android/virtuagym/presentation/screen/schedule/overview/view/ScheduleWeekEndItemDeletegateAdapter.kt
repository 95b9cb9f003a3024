/*
 * Renders the closing row of a schedule week from the flat button layout. Its text is set to a
 * fixed info string, and its click is registered through onClickWithDelay with delayInMilliseconds
 * 1500, calling the WeekEndItemListener held by the holder. The bound item is never read, so every
 * week-end row looks the same.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.onClickWithDelay
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.image.RoundedCornersImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * Adapter that shows an info message at the end of a schedule week,
 * together with a clickable button.
 */
class ScheduleWeekEndItemDeletegateAdapter(val listener: ViewHolder.WeekEndItemListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_flat_button)
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val listHolder = holder as ViewHolder

        // Views are looked up by id on every bind and then cast; the casts throw if those ids hold
        // other view types.
        val buttonText = listHolder.itemView.findViewById(R.id.button_text) as BrandAwareTextView
        val buttonView = listHolder.itemView.findViewById(R.id.button) as RoundedCornersImageView

        buttonText.setText(R.string.schedule_week_end_info)
        buttonView.onClickWithDelay(createClickListener(listHolder), delayInMilliseconds = 1500)
    }

    /**
     * The listener is read from the holder, which received the adapter's own listener in
     * onCreateViewHolder.
     */
    private fun createClickListener(holder: ViewHolder): View.OnClickListener {
        return View.OnClickListener {
            holder.listener.onWeekEndItemClicked()
        }
    }

    class ViewHolder(view: View, val listener: WeekEndItemListener) : RecyclerView.ViewHolder(view) {
        interface WeekEndItemListener {
            fun onWeekEndItemClicked()
        }
    }
}
