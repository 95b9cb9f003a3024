/*
 * Holds a resource retriever and a dev settings model.
 */
package velrato.android.common.data.api

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel

class ActAsOtherAccountProvider {
    /**
     * lateinit: reading before it is set throws.
     */
    lateinit var resourceRetriever: ResourceRetriever
    lateinit var devSettingsModel: DevSettingsModel
}
