package velrato.android.common.injection.module

import android.app.Activity
import dagger.Module
import dagger.Provides
import velrato.android.common.data.api.ApiConfig
import javax.inject.Named

@Module
class ActivityModule(private val activity: Activity) {
    @Provides
    fun activity(): Activity = activity

    /** The microservices live beside the REST API (the server stand-in here). */
    @Provides
    @Named("microservicesUrl")
    fun microservicesUrl(): String = ApiConfig.baseUrl
}
