/*
 * Lists the objects the application component passes on to components that depend on it, such as
 * the activity component; a dependent component sees only these, not the rest of the graph.
 */
package velrato.android.common.injection.component

import android.content.Context
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Named

/** What the application component hands to the screens' components. */
interface CommonComponent {
    fun context(): Context

    @Named("platformUrl")
    fun platformUrl(): String

    fun resourceRetriever(): ResourceRetriever

    fun accentColor(): AccentColor

    fun syncWorkerManager(): SyncWorkerManager

    fun navigator(): Navigator
}
