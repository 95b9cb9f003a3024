/*
 * The setters only store a label, a colour and an icon, and update writes all of them to the text
 * view at once, so nothing changes on screen until update is called.
 */
package velrato.android.common.presentation.widget.statuslabel

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A small label with an icon in a status colour; [update] shows what was set. */
class StatusLabelWidget(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    enum class StatusColor(val colorResId: Int) { POSITIVE(R.color.green) }

    private var statusColor = StatusColor.POSITIVE
    private var label = ""
    var iconResId: Int = 0

    fun setStatusColor(color: StatusColor) {
        statusColor = color
    }

    fun setLabel(label: String) {
        this.label = label
    }

    fun update() {
        text = label
        setTextColor(ContextCompat.getColor(context, statusColor.colorResId))
        // An iconResId of 0 shows no start icon.
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0)
        // An empty label hides the whole view, icon included, e.g. setLabel("") then update()
        // leaves it GONE.
        visibility = if (label.isEmpty()) GONE else VISIBLE
    }
}
