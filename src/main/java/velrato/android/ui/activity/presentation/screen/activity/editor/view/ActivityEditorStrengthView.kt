package velrato.android.ui.activity.presentation.screen.activity.editor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The strength editor's column of set rows, one row a set of [data]. */
class ActivityEditorStrengthView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The edited sets. */
    class Data(val sets: List<*>)

    var data: Data = Data(emptyList<Any>())
}
