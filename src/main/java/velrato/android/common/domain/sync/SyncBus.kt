package velrato.android.common.domain.sync

import javax.inject.Inject
import javax.inject.Singleton

/** The app's channel for sync news. */
@Singleton
class SyncBus @Inject constructor()
