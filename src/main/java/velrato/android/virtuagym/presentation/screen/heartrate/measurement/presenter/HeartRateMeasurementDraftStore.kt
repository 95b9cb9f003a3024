/*
 * keep writes the draft as one JSON string under a single prefs key, overwriting any earlier one,
 * and restore parses it back. clear runs once the result is saved or discarded, so the measuring
 * screen stops reopening it.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter

import org.json.JSONObject
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementDraftData
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Keeps the one unsaved heart-rate measurement in the prefs, so it can be shown again after the app was left. */
class HeartRateMeasurementDraftStore @Inject constructor() {

    /**
     * A null local id is stored as 0, and a null device as an empty string.
     */
    fun keep(draft: HeartRateMeasurementDraftData) = VelratoAppBase.prefs().putString(KEY, JSONObject()
        .put("activity_local_id", draft.activityLocalId ?: 0L)
        .put("activity_definition_remote_id", draft.activityDefinitionRemoteId)
        .put("duration", draft.durationSeconds)
        .put("heart_rate_values", draft.heartRateValues)
        .put("device", draft.device?.name ?: "")
        .toString())

    /** The kept draft, or null when there is none. */
    fun restore(): HeartRateMeasurementDraftData? = VelratoAppBase.prefs().getString(KEY)?.let { JSONObject(it) }?.let {
        // A local id of 0 or less reads back as null. The device is matched by constant name, so
        // an empty or unknown name gives null.
        HeartRateMeasurementDraftData(
            it.getLong("activity_local_id").takeIf { id -> id > 0 },
            it.getLong("activity_definition_remote_id"),
            Duration(it.getInt("duration"), TimeUnit.SECONDS),
            it.getString("heart_rate_values"),
            ZallaFenDevice.Model.values().firstOrNull { model -> model.name == it.getString("device") })
    }

    /**
     * Writes null under the key in place of the JSON.
     */
    fun clear() = VelratoAppBase.prefs().putString(KEY, null)

    companion object {
        private const val KEY = "heart_rate.measurement_draft"
    }
}
