package velrato.android.common.presentation.navigation

import android.content.Context
import javax.inject.Inject

/** Starts screens outside the app (system settings, links). */
class ExternalActionHandler @Inject constructor(val context: Context)
