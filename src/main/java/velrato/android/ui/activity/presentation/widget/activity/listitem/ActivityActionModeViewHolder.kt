package velrato.android.ui.activity.presentation.widget.activity.listitem

import androidx.recyclerview.widget.RecyclerView

/** An activity row in an action mode. */
class ActivityActionModeViewHolder {
    /** A row's drag handle was pressed. */
    interface OnDragListener {
        /**
         * The holder is nullable, so listeners must accept a call without one.
         */
        fun onStartDrag(holder: RecyclerView.ViewHolder?)
    }
}
