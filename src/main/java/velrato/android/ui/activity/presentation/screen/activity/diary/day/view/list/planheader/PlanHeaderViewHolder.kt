package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planheader

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.DispatchingClickListener

/** The header of a diary day's plan section; a tap folds or unfolds the plan's activities. */
class PlanHeaderViewHolder(view: View, private val onToggled: (Boolean) -> Unit) : RecyclerView.ViewHolder(view) {
    var isExpanded = true
        private set

    init {
        view.setOnClickListener(DispatchingClickListener(this, 27))
    }

    /**
     * The view's activated state follows isExpanded. Rows start expanded, so the first tap reports
     * false.
     */
    fun toggle() {
        isExpanded = !isExpanded
        itemView.isActivated = isExpanded
        onToggled(isExpanded)
    }
}
