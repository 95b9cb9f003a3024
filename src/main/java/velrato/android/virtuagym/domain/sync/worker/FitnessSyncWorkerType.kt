/*
 * Enumerates fitness sync worker kinds, each with a fixed integer type code.
 */
package velrato.android.virtuagym.domain.sync.worker

enum class FitnessSyncWorkerType(val type: Int) {
    FROM_BACKGROUND_SYNC(0),
    FULL_SYNC(1),
    ACTIVITY_DIRTY_SYNC(2)
}
