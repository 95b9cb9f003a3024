/*
 * Both getters return the primary colour resource as an ARGB int, read through ContextCompat on
 * every call; getColor just delegates.
 */
package velrato.android.common.domain.branding

import android.content.Context
import androidx.core.content.ContextCompat
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** The brand's primary colour. */
class PrimaryColor @Inject constructor(private val context: Context) {
    fun getPrimaryColor(): Int = ContextCompat.getColor(context, R.color.primary)

    fun getColor(): Int = getPrimaryColor()
}
