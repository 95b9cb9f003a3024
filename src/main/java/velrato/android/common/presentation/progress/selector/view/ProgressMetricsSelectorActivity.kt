/*
 * Shows the selection passed in the start intent as comma-separated text, empties it in
 * onClearSelection, and returns it as the result when the screen closes with changes.
 */
package velrato.android.common.presentation.progress.selector.view

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.ui.click.DispatchingClickListener
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Picks the progress metrics to show; the chosen ones are returned when the selection changed. */
class ProgressMetricsSelectorActivity : FitnessBaseActivity(), ProgressMetricsSelectorPresenter.View {
    val presenter = ProgressMetricsSelectorPresenter(this)
    val selection = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress_metrics_selector)
        // Without the extra, the selection starts empty.
        selection.addAll(intent.getStringArrayListExtra(EXTRA_SELECTION).orEmpty())
        showSelection()
        findViewById<TextView>(R.id.clear_selection).setOnClickListener(DispatchingClickListener(this, 6))
    }

    override fun onClearSelection() {
        selection.clear()
        showSelection()
    }

    private fun showSelection() {
        findViewById<TextView>(R.id.selection).text = selection.joinToString(", ")
    }

    override fun finish() {
        // Overriding finish covers every way out, back included. Without hasChanges no result is
        // set, and the caller gets RESULT_CANCELED.
        if (presenter.hasChanges) setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_SELECTION, ArrayList(selection)))
        super.finish()
    }

    companion object {
        const val EXTRA_SELECTION = "extra_selection"
    }
}

/**
 * hasChanges starts false and is read only in finish.
 */
class ProgressMetricsSelectorPresenter(val view: View) {
    var hasChanges = false

    interface View {
        fun onClearSelection()
    }
}
