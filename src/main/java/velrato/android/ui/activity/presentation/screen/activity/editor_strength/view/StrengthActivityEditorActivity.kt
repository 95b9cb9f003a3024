package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.click.DispatchingClickListener
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Edits a strength activity's sets (minimal: the set count and removing the selected set). */
class StrengthActivityEditorActivity : FitnessBaseActivity(), StrengthActivityEditorPresenter.View {
    val presenter = StrengthActivityEditorPresenter(this, ActivityInfo(Activity()))
    override var selectedIndex = 0
    private lateinit var setCount: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCount = TextView(this)
        val remove = Button(this).apply { setText(R.string.remove_set) }
        remove.setOnClickListener(DispatchingClickListener(this, 29))
        setContentView(LinearLayout(this).apply { addView(setCount); addView(remove) })
        presenter.refresh()
    }

    override fun updateSets(sets: MutableList<StrengthSet>, setType: SetType) {
        setCount.text = sets.size.toString()
    }
}

class StrengthActivityEditorPresenter(val mView: View, var activityInfo: ActivityInfo) {
    /** Shows the activity's sets again. */
    fun refresh() = activityInfo.activity!!.let { mView.updateSets(it.sets, it.setType) }

    /** With no set left there is nothing to edit: the editor closes. */
    fun onSetRemoved(setCount: Int) {
        if (setCount == 0) mView.finish()
    }

    interface View {
        var selectedIndex: Int
        fun updateSets(sets: MutableList<StrengthSet>, setType: SetType)
        fun finish()
    }
}
