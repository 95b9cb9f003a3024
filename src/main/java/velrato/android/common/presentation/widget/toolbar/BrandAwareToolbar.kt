package velrato.android.common.presentation.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

class BrandAwareToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs)
