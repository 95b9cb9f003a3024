package velrato.android.common.presentation.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The app's text view. */
class BrandAwareTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
