package velrato.android.common.presentation.resource

import android.content.Context
import androidx.annotation.StringRes
import javax.inject.Inject

/** The app's resources for code that holds no context. */
class ResourceRetriever @Inject constructor(private val context: Context) {
    fun getString(@StringRes resId: Int): String = context.getString(resId)
}
