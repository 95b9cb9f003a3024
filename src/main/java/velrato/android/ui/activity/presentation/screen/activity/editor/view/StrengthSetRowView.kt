/*
 * A single set row of the strength editor. It inflates its own layout and writes edits of reps and
 * weight straight into the bound StrengthSet. bind fills the fields while no set is held, so the
 * text watchers ignore that setText. Only once bind has stored the set do user edits reach it.
 * ActivityEditorStrengthView reuses rows by index, binds them and listens for their selection.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.view

import app.ui.click.DispatchingClickListener
import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.pro.wenterprisessl.R

/** One set of the strength editor: its number, reps and weight; a tap selects it. */
class StrengthSetRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface Listener {
        fun onSetSelected(index: Int)
    }

    var listener: Listener? = null
    var setIndex = 0
    /**
     * Null while bind is writing the texts, so the watchers do nothing then.
     */
    private var set: StrengthSet? = null

    init {
        inflate(R.layout.view_strength_set_row, true)
        setBackgroundResource(R.drawable.strength_set_row_background)
        setOnClickListener(DispatchingClickListener(this, 28))
        // Empty or unreadable text stores 0 reps, so a cleared field or "1a" gives 0.
        findViewById<EditText>(R.id.reps).doAfterTextChanged { t -> set?.let { it.reps = t.toString().toIntOrNull() ?: 0 } }
        // The weight is replaced by a copy with only the value changed, so the unit stays. "12.5"
        // gives 12.5 and an empty field gives 0.
        findViewById<EditText>(R.id.weight).doAfterTextChanged { t ->
            set?.let { it.weight = it.weight.copy(value = t.toString().toFloatOrNull() ?: 0f) }
        }
    }

    fun bind(index: Int, set: StrengthSet) {
        setIndex = index
        // Without this, the setText calls below would fire the watchers and write the new set's
        // numbers into the set bound before.
        this.set = null
        // The number shown starts from 1, so index 0 shows "1".
        findViewById<TextView>(R.id.set_number).text = (index + 1).toString()
        findViewById<EditText>(R.id.reps).setText(set.reps.toString())
        findViewById<EditText>(R.id.weight).setText(set.weight.value.toString())
        this.set = set
    }
}
