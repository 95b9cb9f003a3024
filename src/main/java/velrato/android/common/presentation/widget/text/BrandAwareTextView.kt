package velrato.android.common.presentation.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text in the brand's colour. */
class BrandAwareTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
