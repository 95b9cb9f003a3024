package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The cardio values editor of the activity editor. */
class CardioEditorView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
