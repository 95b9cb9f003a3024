package velrato.android.common.domain.url

import okhttp3.HttpUrl.Companion.toHttpUrl
import velrato.android.common.data.api.ApiConfig
import javax.inject.Inject

/** Turns a path on the app's web site into a whole address on the API's host. */
class AutologinUrlGenerator @Inject constructor() {
    /**
     * A path resolves against baseUrl's host, while a whole URL replaces it; null acts as empty,
     * giving baseUrl.
     */
    fun getValidUrl(url: String?): String = ApiConfig.baseUrl.toHttpUrl().resolve(url.orEmpty()).toString()
}
