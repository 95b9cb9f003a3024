package velrato.android.common.data.api

/** Where the app's REST API is; tests and the start point it at the server stand-in. */
object ApiConfig {
    /**
     * The system property, read on first use, overrides the default; baseUrl stays settable.
     */
    @JvmStatic
    var baseUrl: String = System.getProperty("velrato.api.url", "https://api.velrato.example/api/v1/")
}
