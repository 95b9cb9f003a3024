package velrato.android.features.zallafen.domain.api.heartrate.jsonmodel

/** A session status told to the club's heart-rate socket. */
enum class HeartRateStatus(val value: String) {
    /**
     * value is the lowercase text; for example, TRAINING_FINISHED gives "training_finished".
     */
    DISCONNECTED("disconnected"),
    TRAINING_FINISHED("training_finished"),
    BLUETOOTH_DISCONNECTED("bluetooth_disconnected")
}
