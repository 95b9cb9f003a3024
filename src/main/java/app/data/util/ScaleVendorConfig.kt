package app.data.util

/** Where the scale vendor's server is; tests and the start point it at the server stand-in. */
object ScaleVendorConfig {
    @JvmStatic
    var baseUrl: String = System.getProperty("velrato.scale.url", "https://sdk.scale-vendor.example/")
}
