/*
 * Reads and writes one last-sync time per Options value, stored in the prefs as milliseconds.
 */
package velrato.android.common.domain.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp

/** When each kind of data was last synced, kept in the prefs; 0 when never. */
object CommonSyncTimestampTracker {

    enum class Options {
        ACTIVITY, ACTIVITY_DEFINITION, ACTIVITY_DEFINITION_MINE, ACTIVITY_DEFINITION_CLUB, FOOD_INSTANCE, USER_SETTINGS, FOOD_DEFINITION
    }

    /**
     * The key is built from the lowercased enum name, so FOOD_INSTANCE gives
     * "sync.timestamp.food_instance". Renaming a constant loses its stored time.
     */
    private fun key(option: Options) = "sync.timestamp." + option.name.lowercase()

    @JvmStatic
    fun getLastSyncTimestamp(option: Options): Timestamp =
        Timestamp.fromMillis(VelratoAppBase.prefs().getLong(key(option), 0L))

    @JvmStatic
    fun setLastSyncTimestamp(option: Options, timestamp: Timestamp) =
        VelratoAppBase.prefs().putLong(key(option), timestamp.millis)
}
