/*
 * Builds the microservices' Retrofit through OkHttpClientFactory. The caller sets the lateinit
 * fields, but createRetrofit() reads only platformUrl.
 */
package velrato.android.common.data.api

import android.content.Context
import retrofit2.Retrofit
import velrato.android.common.domain.UserDetails
import velrato.android.networking.factory.OkHttpClientFactory

/** Builds the Retrofit of the microservices at platformUrl. */
class MicroservicesNetworkingFactory {
    lateinit var userDetails: UserDetails
    lateinit var context: Context
    lateinit var platformUrl: String
    lateinit var certificateTransparencyProvider: CertificateTransparencyProvider
    lateinit var appInformationProvider: AppInformationProvider
    lateinit var runBeforeEachApiRequest: RunBeforeEachApiRequest

    /**
     * Calls OkHttpClientFactory on every call; it throws if platformUrl was never set.
     */
    fun createRetrofit(): Retrofit = OkHttpClientFactory.createRetrofit(platformUrl)
}
