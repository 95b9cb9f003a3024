package velrato.android.common.presentation.widget.loader

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The app's indeterminate loading spinner. */
class BrandAwareLoader(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
