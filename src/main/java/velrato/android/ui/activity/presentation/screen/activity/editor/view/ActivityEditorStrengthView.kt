package velrato.android.ui.activity.presentation.screen.activity.editor.view

import androidx.camera.core.impl.PostedAction
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet

/** The strength editor's rows, one per set; a tapped row becomes the selected set. */
class ActivityEditorStrengthView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), StrengthSetRowView.Listener {

    class Data(val sets: List<StrengthSet>, val setType: SetType)

    var data = Data(emptyList(), SetType.REPS)
        private set

    /** Told the index a tap selected. */
    var onSelected: ((Int) -> Unit)? = null

    /** -1 while no set is selected. */
    var selectedIndex = -1
        set(value) {
            field = value
            // Every row is marked again, so -1 or an index past the last row clears the selection.
            for (i in 0 until childCount) getChildAt(i).isSelected = i == value
        }

    init {
        orientation = VERTICAL
    }

    fun updateSets(sets: MutableList<*>, setType: SetType) {
        // Every element must be a StrengthSet, or the cast throws.
        data = Data(sets.map { it as StrengthSet }, setType)
        data.sets.forEachIndexed { i, set ->
            val row = getChildAt(i) as StrengthSetRowView? ?: StrengthSetRowView(context).also { it.listener = this; addView(it) }
            row.bind(i, set)
        }
        // Drop the surplus rows from the end.
        post(PostedAction(this, 18))
        // Reassigning the same value reapplies the selection to any rows just added.
        selectedIndex = selectedIndex
    }

    override fun onSetSelected(index: Int) {
        selectedIndex = index
        onSelected?.invoke(index)
    }
}
