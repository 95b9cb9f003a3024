package velrato.android.common.presentation.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

/** The app's screen toolbar. */
class BrandAwareToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs)
