package velrato.android.common.presentation.widget.menu

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The action menu that slides up from the bottom of a screen while rows are selected. */
class BottomMenu(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
