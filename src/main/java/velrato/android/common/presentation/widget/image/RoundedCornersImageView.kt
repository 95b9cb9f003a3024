package velrato.android.common.presentation.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view whose picture has rounded corners. */
class RoundedCornersImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    init {
        // Clips drawing to the outline. Corners are round only if the outline, by default the
        // background's, is rounded.
        clipToOutline = true
    }
}
