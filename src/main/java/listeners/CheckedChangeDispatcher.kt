package listeners

import android.widget.CompoundButton
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder

/** Forwards a checkbox change to its row; the kind picks the row type (0: training details activity row, 3: selectable linked group). */
class CheckedChangeDispatcher(private val target: Any, private val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // These kinds must match the ones PostedAction passes (0 and 3). Any other kind drops the
        // change, and a mismatched target throws ClassCastException.
        when (kind) {
            0 -> (target as TrainingDetailsActivityItemViewHolder).onCheckBoxChanged(isChecked)
            3 -> (target as CanSelectLinkedActivitiesItemViewHolder).onCheckBoxChanged(isChecked)
        }
    }
}
