package velrato.android.common.injection.component

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import dagger.Component
import okhttp3.OkHttpClient
import velrato.android.common.data.db.AppDatabase
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.networking.factory.OkHttpClientFactory
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import velrato.android.common.data.api.ApiConfig

@Singleton
@Component(modules = [AppModule::class, SyncModule::class])
interface ApplicationComponent : CommonComponent {
    override fun context(): Context
    fun db(): SQLiteDatabase
    fun okHttpClient(): OkHttpClient
    override fun syncWorkerManager(): SyncWorkerManager
}

@Module
class AppModule(private val context: Context) {
    @Provides
    fun context(): Context = context

    @Provides
    @Singleton
    fun db(): SQLiteDatabase = AppDatabase(context).writableDatabase

    @Provides
    @Singleton
    fun okHttpClient(): OkHttpClient = OkHttpClientFactory.createOkHttpClientBuilder().build()

    @Provides
    @Named("platformUrl")
    fun platformUrl(): String = ApiConfig.baseUrl
}
