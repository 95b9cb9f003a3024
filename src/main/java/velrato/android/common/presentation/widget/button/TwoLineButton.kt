package velrato.android.common.presentation.widget.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A button whose label ([buttonText], from android:text) can get a second line below it. */
class TwoLineButton(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    /**
     * Read once at construction, so later setText calls do not change it.
     */
    val buttonText: String = text.toString()
}
