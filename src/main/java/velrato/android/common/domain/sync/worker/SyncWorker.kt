package velrato.android.common.domain.sync.worker

import java.io.IOException

/** What a queued sync (SyncWorkerManager.enqueueWork) reports when it fails. */
class SyncWorker private constructor() {

    /**
     * message falls back to the error's toString when the error has none.
     */
    class SyncFailure(val message: String, val type: Type) {
        enum class Type { NO_NETWORK, SYNC_ERROR }

        /**
         * Only an IOException itself or as the direct cause counts as no network; one nested
         * deeper gives SYNC_ERROR.
         */
        companion object {
            /** An I/O error means the server could not be reached. */
            @JvmStatic
            fun of(error: Throwable) = SyncFailure(error.message ?: error.toString(),
                if (error is IOException || error.cause is IOException) Type.NO_NETWORK else Type.SYNC_ERROR)
        }
    }
}
