package velrato.android.common.presentation.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import javax.inject.Inject

/** Starts screens outside the app (system settings, links). */
class ExternalActionHandler @Inject constructor(val context: Context) {
    /** Opens [url] in the app that shows links. */
    fun openLink(url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
