/*
 * Loads the activity in its constructor and waits for the result. It pairs the activity with its
 * stored definition, or a placeholder with an empty name, and hands the sets to the strength view.
 * The view holds the selected index, and refresh reads it to enable or disable the remove button.
 * The view's rows edit the same StrengthSet objects that the activity holds, so save only has to
 * recalculate and map the activity.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import android.view.View
import android.widget.TextView
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.ui.activity.presentation.screen.activity.editor.view.ActivityEditorStrengthView
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The strength editor's logic over the activity's sets; [mView] shows them and holds the selection. */
class StrengthActivityEditorPresenter(private val screen: StrengthActivityEditorActivity, val mView: ActivityEditorStrengthView, localId: Long) {
    private val mapper = ActivityMapper()
    val activityInfo: ActivityInfo

    init {
        // toBlocking().value() waits for the Single; an error from it is thrown here, inside the
        // constructor.
        val activity = ActivityRepository().apply { activityMapper = mapper }.findByLocalId(localId).toBlocking().value()
        // A missing definition gives a placeholder with an empty name and type 0.
        val definition = ActivityPlayerPageModel.findDefinition(activity.actDefId) ?: ActivityDefinition(activity.actDefId, "", 0, null, null)
        activityInfo = ActivityInfo(activity, definition)
        // Every tap on a set refreshes the screen, so the remove button follows the selection.
        mView.onSelected = { refresh() }
        mView.updateSets(activity.sets, activity.setType)
        refresh()
        // Shows the empty-state view when the activity starts with no sets.
        onSetRemoved(activity.sets.size)
    }

    /** A new set copies the last one (or 12 reps, no weight, 30 s rest) and becomes the selected set. */
    fun addSet() {
        val activity = activityInfo.activity!!
        val last = activity.sets.lastOrNull()
        // The new set copies the last set's set type, not the activity's. Only the fallback uses
        // the activity's type.
        activity.sets.add(last?.let { StrengthSet(it.reps, it.weight, it.setType, it.rest) } ?: StrengthSet(12, Weight(0f, WeightUnit.KG), activity.setType, 30))
        activity.recalculate()
        mView.updateSets(activity.sets, activity.setType)
        // updateSets keeps the old selection, so the new last row is selected here; with 4 sets
        // that is index 3.
        mView.selectedIndex = activity.sets.size - 1
        refresh()
        // The count is at least 1 here, so this call only hides the empty-state view.
        onSetRemoved(activity.sets.size)
    }

    fun refresh() {
        screen.findViewById<TextView>(R.id.name).text = activityInfo.definition.name
        // Enabled only while a set is selected, meaning an index of 0 or more.
        screen.findViewById<View>(R.id.remove_set).isEnabled = mView.selectedIndex >= 0
    }

    /** With no set left the editor says so. */
    fun onSetRemoved(count: Int) {
        // A count of 0 shows the view; any other count hides it.
        screen.findViewById<View>(R.id.empty).visibility = if (count == 0) View.VISIBLE else View.GONE
    }

    fun save() {
        // Recalculated before mapping, so the in-place edits of reps and weight are counted.
        activityInfo.activity!!.recalculate()
        // Waits for the mapper's Single, so save returns only after it has emitted.
        ActivityDataMapper().apply { activityMapper = mapper }.map(activityInfo.activity).toBlocking().value()
    }
}
