/*
 * A screen for editing the sets of one strength activity. In onCreate it sets the layout and hooks
 * the keyboard helper to the content root and the scroll view. It then builds the presenter over
 * the strength view, which loads the activity named by the LOCAL_ID extra before onCreate goes on.
 * Last it wires the add, remove and save buttons. Saving waits for the presenter's write and then
 * closes the screen.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import app.ui.click.DispatchingClickListener
import android.os.Bundle
import android.widget.ScrollView
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Edits a strength activity's sets (extra [LOCAL_ID]): add, select, remove, change reps and weight, save. */
class StrengthActivityEditorActivity : FitnessBaseActivity() {
    /**
     * Assigned in onCreate; reading it before onCreate throws.
     */
    lateinit var presenter: StrengthActivityEditorPresenter
    lateinit var keyboardHelper: AdjustResizeKeyboardScrollViewHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_strength_editor)
        // These views exist only after setContentView, so this must stay below it.
        keyboardHelper = AdjustResizeKeyboardScrollViewHelper(findViewById(android.R.id.content), findViewById<ScrollView>(R.id.scroll_view))
        // Without the extra the id is 0. The presenter's constructor blocks until the activity has
        // loaded.
        presenter = StrengthActivityEditorPresenter(this, findViewById(R.id.strength_view), intent.getLongExtra(LOCAL_ID, 0))
        findViewById<android.view.View>(R.id.add_set).setOnClickListener { presenter.addSet() }
        findViewById<android.view.View>(R.id.remove_set).setOnClickListener(DispatchingClickListener(this, 29))
        // save blocks, so the screen closes only after it returns.
        findViewById<android.view.View>(R.id.save).setOnClickListener { presenter.save(); finish() }
    }

    companion object {
        const val LOCAL_ID = "local_id"
    }
}
