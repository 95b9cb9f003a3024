package velrato.android.common.presentation.widget.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The app's flat (text-only) action button. */
class BrandAwareFlatButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
