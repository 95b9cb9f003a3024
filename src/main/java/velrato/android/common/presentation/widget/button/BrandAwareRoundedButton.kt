package velrato.android.common.presentation.widget.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The app's rounded action button. */
class BrandAwareRoundedButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    /** The button sits on a dark or filled background and fades further when disabled. */
    var useAlternateStyle = false

    /**
     * Neither style is undone by setting isEnabled back. The alpha stays at 0.5 or 0.3.
     */
    fun setDisabledStyle() {
        isEnabled = false
        alpha = 0.5f
    }

    fun setAlternateDisabledStyle() {
        isEnabled = false
        alpha = 0.3f
    }
}
