package velrato.android.common.presentation.widget.edittext

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The app's text field. */
class BrandAwareEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
