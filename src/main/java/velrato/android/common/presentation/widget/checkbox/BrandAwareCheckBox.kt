package velrato.android.common.presentation.widget.checkbox

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/** A checkbox in the brand's colour. */
class BrandAwareCheckBox(context: Context, attrs: AttributeSet? = null) : AppCompatCheckBox(context, attrs)
