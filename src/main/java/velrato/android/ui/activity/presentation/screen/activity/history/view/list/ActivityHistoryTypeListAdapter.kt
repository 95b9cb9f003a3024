package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.View

/** The history list of one activity: strength rows for a strength activity, cardio rows otherwise. */
class ActivityHistoryTypeListAdapter(private val strength: Boolean) : ActivityHistoryListAdapter() {
    /**
     * The flag is fixed at construction, so one adapter never mixes strength and cardio rows.
     */
    override fun createItemViewHolder(view: View): ActivityHistoryListItemViewHolder =
        if (strength) ActivityHistoryListItemStrengthViewHolder(view) else ActivityHistoryListItemCardioViewHolder(view)
}
