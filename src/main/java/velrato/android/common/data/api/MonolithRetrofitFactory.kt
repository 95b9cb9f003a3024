/*
 * Only holds URLs and providers, none read here. Each lateinit field throws if it is read before
 * it is set.
 */
package velrato.android.common.data.api

import android.content.Context

class MonolithRetrofitFactory {
    lateinit var platformUrl: String
    lateinit var microservicesUrl: String
    lateinit var actAsOtherAccountProvider: ActAsOtherAccountProvider
    lateinit var certificateTransparencyProvider: CertificateTransparencyProvider
    lateinit var appInformationProvider: AppInformationProvider
    lateinit var runBeforeEachApiRequest: RunBeforeEachApiRequest
    lateinit var context: Context
}
