package velrato.android.features.zallafen.domain.api.heartrate

/** Where the heart-rate service's token endpoint and club socket are (the test ones under "test/"); tests and the start point them at the server stand-in. */
object HeartRateServiceConfig {
    /**
     * A system property read when the class loads overrides the default; assigning later changes
     * the URL for every caller.
     */
    @JvmStatic
    var oauthUrl: String = System.getProperty("velrato.heartrate.oauth.url", "https://oauth.velrato.example/neo/")

    @JvmStatic
    var socketUrl: String = System.getProperty("velrato.heartrate.socket.url", "wss://heart.services.example/")
}
