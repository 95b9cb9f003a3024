package velrato.android.common.domain.sync.permissions

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** Whether the user lets the app download data in a sync (a setting, allowed unless switched off). */
class SyncPermissionInteractor @Inject constructor() {
    /**
     * A missing pref counts as allowed; only a stored false blocks downloads.
     */
    fun isDownloadAllowed(): Boolean = VelratoAppBase.prefs().getBoolean("sync.download_allowed", true)
}
