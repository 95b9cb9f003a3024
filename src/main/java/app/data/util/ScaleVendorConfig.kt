package app.data.util

/** Where the scale vendor's server is (tests and the start point it at the server stand-in), and the id it knows this app by. */
object ScaleVendorConfig {
    /**
     * System properties are read once, at first use, so setting them afterwards changes nothing
     * here.
     */
    @JvmStatic
    var baseUrl: String = System.getProperty("velrato.scale.url", "https://sdk.scale-vendor.example/")

    @JvmStatic
    var appId: String = System.getProperty("velrato.scale.appid", "velrato-android")
}
