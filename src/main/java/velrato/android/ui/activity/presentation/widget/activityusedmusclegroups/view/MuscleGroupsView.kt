package velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Shows the muscle groups a workout trains. */
class MuscleGroupsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** One muscle group, primary (mainly trained) or secondary. */
    class MuscleGroupItem(val key: String, val primary: Boolean)
}
