package velrato.android.common.domain.branding

import android.content.Context
import androidx.core.content.ContextCompat
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** The brand's dark primary colour, read when asked. */
class PrimaryDarkColor @Inject constructor(private val context: Context) {
    /**
     * The lambda defers the resource lookup, so each invoke reads the colour again.
     */
    val valueProvider: () -> Int = { ContextCompat.getColor(context, R.color.primary_dark) }
}
