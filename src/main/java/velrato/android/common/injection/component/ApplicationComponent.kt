package velrato.android.common.injection.component

import velrato.android.common.domain.sync.task.SyncTask
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import dagger.Component
import okhttp3.OkHttpClient
import velrato.android.common.data.db.AppDatabase
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.networking.factory.OkHttpClientFactory
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeFragment
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.view.QrCodeGeneratorActivity

@Singleton
@Component(modules = [AppModule::class, SyncModule::class])
interface ApplicationComponent {
    fun context(): Context
    fun db(): SQLiteDatabase
    fun okHttpClient(): OkHttpClient
    fun syncWorkerManager(): SyncWorkerManager
    fun syncTasks(): Set<@JvmSuppressWildcards SyncTask>
    fun navigator(): Navigator
    fun inject(activity: CoachHomeActivity)

    fun inject(activity: CheckInCheckInBarcodeCreateActivity)
    fun inject(fragment: CheckInBarcodeFragment)
    fun inject(activity: QrCodeGeneratorActivity)
    fun reminderNotificationController(): ReminderNotificationController
    fun inject(activity: NotificationSettingsActivity)
    fun injectNotificationItemViewHolder(holder: NotificationItemViewHolder)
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
}
