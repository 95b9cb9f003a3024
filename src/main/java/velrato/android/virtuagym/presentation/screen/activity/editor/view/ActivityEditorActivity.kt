/*
 * Builds its small form in code from three intent extras: the editable data, the field to edit and
 * the set index. The text box starts with that set's rest or reps. Saving rebuilds the set list
 * with only that one entry changed and returns a copy of the data as the result.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * Edits one value of an activity: for SET the repetitions of the set at the index, for REST its
 * rest. Saving gives the changed data back as [EXTRA_EDITABLE_DATA].
 */
class ActivityEditorActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both casts throw if the extra is missing, so callers should use createIntent.
        val data = intent.getSerializableExtra(EXTRA_EDITABLE_DATA) as ActivityEditableData
        val field = intent.getSerializableExtra(EXTRA_FIELD) as ActivityEditorPresenter.InputFieldType
        val index = intent.getIntExtra(EXTRA_INDEX, 0)
        // An out-of-range index gives null, and the box then starts empty.
        val set = data.sets.getOrNull(index)
        val input = EditText(this).apply {
            id = R.id.value
            inputType = InputType.TYPE_CLASS_NUMBER
            // REST selects the rest value; any other field selects reps.
            setText((if (field == ActivityEditorPresenter.InputFieldType.REST) set?.rest else set?.reps)?.toString() ?: "")
        }
        val save = Button(this).apply {
            id = R.id.save_button
            setText(R.string.save)
            setOnClickListener {
                // Empty or non-numeric input gives null. The sets then stay unchanged, yet
                // RESULT_OK is still returned.
                val value = input.text.toString().toIntOrNull()
                // Example: index 1, field REST and input 12 change only the second set, to rest
                // 12.
                val sets = data.sets.mapIndexed { i, s ->
                    if (i != index || value == null) s
                    else if (field == ActivityEditorPresenter.InputFieldType.REST) s.copy(rest = value) else s.copy(reps = value)
                }
                setResult(RESULT_OK, Intent().putExtra(EXTRA_EDITABLE_DATA, data.copy(sets = sets)))
                finish()
            }
        }
        setContentView(LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(input); addView(save) })
    }

    companion object {
        const val EXTRA_EDITABLE_DATA = "extra_editable_data"
        const val EXTRA_FIELD = "extra_field"
        const val EXTRA_INDEX = "extra_index"

        /**
         * Uses the same keys onCreate reads, with the field and data travelling as Serializable
         * extras.
         */
        fun createIntent(context: Context, field: ActivityEditorPresenter.InputFieldType, index: Int, data: ActivityEditableData): Intent =
            Intent(context, ActivityEditorActivity::class.java)
                .putExtra(EXTRA_FIELD, field).putExtra(EXTRA_INDEX, index).putExtra(EXTRA_EDITABLE_DATA, data)
    }
}
