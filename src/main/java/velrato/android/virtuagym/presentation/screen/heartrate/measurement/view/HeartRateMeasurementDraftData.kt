package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import velrato.android.common.domain.conversion.Duration
import velrato.android.features.zallafen.domain.model.ZallaFenDevice

/**
 * Data of a heart rate measurement that is kept as a draft.
 */
class HeartRateMeasurementDraftData(
        val activityLocalId: Long?,
        val activityDefinitionRemoteId: Long,
        duration: Duration,
        val heartRateValues: String,
        val device: ZallaFenDevice.Model?
) {
    /**
     * Stored as whole seconds as produced by Duration.toSeconds.
     */
    val durationSeconds: Int = duration.toSeconds()
}
