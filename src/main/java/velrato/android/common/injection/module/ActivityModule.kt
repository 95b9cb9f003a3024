package velrato.android.common.injection.module

import android.app.Activity
import dagger.Module
import dagger.Provides
import velrato.android.common.data.api.ApiConfig
import velrato.android.common.presentation.widget.dialog.DialogFactory
import javax.inject.Named

/**
 * Built for one screen. The unscoped providers return a new object on each request.
 */
@Module
class ActivityModule(private val activity: Activity) {
    /**
     * For bindings that need the screen rather than the application context.
     */
    @Provides
    fun activity(): Activity = activity

    /** Dialogs are shown on the screen, not on the application context. */
    @Provides
    fun dialogFactory(): DialogFactory = DialogFactory(activity)

    /** The microservices live beside the REST API (the server stand-in here). */
    @Provides
    @Named("microservicesUrl")
    fun microservicesUrl(): String = ApiConfig.baseUrl
}
