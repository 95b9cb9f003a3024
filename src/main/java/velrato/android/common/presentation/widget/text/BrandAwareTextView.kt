package velrato.android.common.presentation.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view in the brand's colour. */
class BrandAwareTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        setTextColor(androidx.core.content.ContextCompat.getColor(context, velrato.android.virtuagym.pro.wenterprisessl.R.color.brand_primary))
    }
}
