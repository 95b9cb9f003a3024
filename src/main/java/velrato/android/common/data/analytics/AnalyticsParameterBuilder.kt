package velrato.android.common.data.analytics

/** Collects the parameters of one analytics event or screen view. */
class AnalyticsParameterBuilder : java.io.Serializable {
    /**
     * Keeps insertion order; adding the same parameter twice keeps the last value.
     */
    private val parameters = linkedMapOf<String, String>()

    fun add(event: AnalyticsParameterEvent, value: String) = apply { parameters[event.key] = value }

    fun build(): Map<String, String> = parameters
}
