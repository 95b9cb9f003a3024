package velrato.android.common.presentation.resource

import android.content.Context
import javax.inject.Inject

/** Access to the app's resources outside a screen. */
class ResourceRetriever @Inject constructor(val context: Context)
