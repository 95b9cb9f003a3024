/*
 * A SwitchCompat that passes its context and attributes on and adds nothing else.
 */
package velrato.android.common.presentation.widget.switchcompat

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

class BrandAwareSwitch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs)
