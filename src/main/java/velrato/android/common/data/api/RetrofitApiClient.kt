/*
 * Makes API services from factories set after construction.
 */
package velrato.android.common.data.api

import velrato.android.common.domain.api.supportaccess.SupportAccessApiClient

/** The Retrofit services of the app's APIs. */
class RetrofitApiClient {
    lateinit var microservicesNetworkingFactory: MicroservicesNetworkingFactory
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /**
     * Calls createRetrofit() on every call, so microservicesNetworkingFactory and its platformUrl
     * must be set first.
     */
    fun supportAccessApiClient(): SupportAccessApiClient =
        microservicesNetworkingFactory.createRetrofit().create(SupportAccessApiClient::class.java)
}
