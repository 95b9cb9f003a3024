/*
 * Resolves colors and formatted strings from the injected context.
 */
package velrato.android.common.presentation.resource

import android.content.Context
import androidx.annotation.StringRes
import javax.inject.Inject

class ResourceRetriever @Inject constructor(private val context: Context) {
    fun getColor(@androidx.annotation.ColorRes resId: Int): Int = androidx.core.content.ContextCompat.getColor(context, resId)

    /**
     * args fill the string's format placeholders in order, as Context.getString does.
     */
    fun getString(@StringRes resId: Int, vararg args: Any): String = context.getString(resId, *args)
}
