package velrato.android.common.injection.component

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import dagger.Component
import okhttp3.OkHttpClient
import velrato.android.common.data.db.AppDatabase
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.networking.factory.OkHttpClientFactory
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeFragment
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.view.QrCodeGeneratorActivity
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.RegisterNewCoachActivity
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption
import velrato.android.virtuagym.presentation.widget.coachselection.MyCoachSelectorView

@Singleton
@Component(modules = [AppModule::class, SyncModule::class])
interface ApplicationComponent {
    fun context(): Context
    fun db(): SQLiteDatabase
    fun okHttpClient(): OkHttpClient
    fun syncWorkerManager(): SyncWorkerManager
    fun navigator(): Navigator
    fun inject(activity: CoachHomeActivity)

    fun inject(activity: CheckInCheckInBarcodeCreateActivity)
    fun inject(fragment: CheckInBarcodeFragment)
    fun inject(activity: QrCodeGeneratorActivity)

    fun inject(activity: RegisterNewCoachActivity)
    fun inject(fragment: RegisterCoachBasicInfoFragment)
    fun inject(activity: CoachDetailActivity)
    fun injectBirthdayIntakeFragment(fragment: BirthdayIntakeFragment)
    fun injectGenderIntakeFragment(fragment: GenderIntakeFragment)
    fun injectMyCoachBreadCrumbFragment(fragment: MyCoachBreadCrumbFragment)
    fun inject(view: BrandAwareToggleOption)
    fun inject(view: MyCoachSelectorView)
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
