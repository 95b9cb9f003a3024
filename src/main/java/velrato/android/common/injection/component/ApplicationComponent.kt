/*
 * Defines the app-wide Dagger graph: one singleton-scoped component built from the app module and
 * the sync module, which also serves as the common component and the feature component it extends.
 * Provision methods hand out shared objects such as the database, the HTTP client and the sync
 * manager; the many inject methods fill the fields of screens, views and holders; two methods
 * create heart-rate subcomponents. The app module supplies the context, the database, the client
 * and the platform url, and must be given a context when the component is built.
 */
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
import javax.inject.Named
import javax.inject.Singleton
import velrato.android.common.data.api.ApiConfig
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeFragment
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.view.QrCodeGeneratorActivity
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.activate.WebViewAuthFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAddressActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBankActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBasicInfoActivity
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity
import com.android.billingclient.api.BillingClient
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.RegisterNewCoachActivity
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption
import velrato.android.virtuagym.presentation.widget.coachselection.MyCoachSelectorView
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventItemViewHolder
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenActivity

/**
 * Singleton bindings live as long as this component instance, so one database and one client exist
 * per instance; CommonInjector keeps the instance that the app uses.
 */
@Singleton
@Component(modules = [AppModule::class, SyncModule::class])
interface ApplicationComponent : CommonComponent, velrato.android.features.zallafen.injection.component.ZallaFenApplicationComponent {
    /**
     * Redeclared from the common component; the app module's provider answers it.
     */
    override fun context(): Context
    /**
     * The select helper runs its raw queries on the caller's thread against this same database.
     */
    fun db(): SQLiteDatabase
    fun okHttpClient(): OkHttpClient
    fun syncTasks(): Set<@JvmSuppressWildcards SyncTask>
    override fun syncWorkerManager(): SyncWorkerManager
    override fun navigator(): Navigator
    fun inject(activity: CoachHomeActivity)
    fun inject(holder: ScheduleEventItemViewHolder)
    fun inject(activity: ScheduleOverviewActivity)
    fun inject(activity: CovidConfirmationActivity)

    fun inject(activity: CheckInCheckInBarcodeCreateActivity)
    fun inject(fragment: CheckInBarcodeFragment)
    fun inject(activity: QrCodeGeneratorActivity)
    fun reminderNotificationController(): ReminderNotificationController
    fun inject(activity: NotificationSettingsActivity)
    /**
     * The different name changes nothing: any single-parameter method returning nothing is a
     * members-injection method.
     */
    fun injectNotificationItemViewHolder(holder: NotificationItemViewHolder)
    fun inject(activity: ActivateCoachClientWebViewActivity)
    fun inject(fragment: WebViewAuthFragment)
    fun inject(activity: AddClientActivity)
    fun inject(form: CoachClientBankForm)
    fun inject(fragment: ClientBasicInfoFragment)
    fun inject(activity: EditClientAddressActivity)
    fun inject(activity: EditClientBankActivity)
    fun inject(activity: EditClientBasicInfoActivity)
    fun inject(activity: ProPricingActivity)
    fun inject(activity: ProFeaturesActivity)
    fun inject(holder: velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder)
    fun inject(activity: velrato.android.ui.activity.presentation.screen.workout.detail.view.WorkoutDetailActivity)
    fun inject(activity: velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailActivity)
    fun inject(activity: velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity)
    fun inject(holder: velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder)
    fun inject(holder: velrato.android.ui.activity.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemViewHolder)

    fun inject(activity: RegisterNewCoachActivity)
    fun inject(fragment: RegisterCoachBasicInfoFragment)
    fun inject(activity: CoachDetailActivity)
    fun injectBirthdayIntakeFragment(fragment: BirthdayIntakeFragment)
    fun injectGenderIntakeFragment(fragment: GenderIntakeFragment)
    fun injectMyCoachBreadCrumbFragment(fragment: MyCoachBreadCrumbFragment)
    fun inject(view: BrandAwareToggleOption)
    fun inject(activity: CustomHomeScreenActivity)
    fun inject(view: MyCoachSelectorView)
    fun injectHeartRateMeasurementActivity(activity: velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity)
    fun injectHeartRateResultCircle(view: velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateResultCircle)
    fun injectHeartRateZoneInfoView(view: velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateZoneInfoView)
    fun inject(fragment: velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.view.HeartRateGraphPageFragment)
    fun inject(activity: velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity)
    fun inject(view: velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateZoneBar)
    fun inject(fragment: velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment)
    fun inject(activity: velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity)
    /**
     * The subcomponent inherits this component's bindings; CommonInjector's build function calls
     * this for the heart-rate fragment component.
     */
    fun heartRateFragmentComponent(): velrato.android.features.heartrate.injection.HeartRateFragmentComponent
    fun inject(activity: velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity)
    /**
     * The module argument carries the view, so each call builds a separate subcomponent for that
     * view; ViewComponentFactory is the caller.
     */
    fun heartRateViewComponent(module: velrato.android.features.heartrate.injection.HeartRateViewModule): velrato.android.features.heartrate.injection.HeartRateViewComponent
}

/**
 * Has a constructor argument, so Dagger cannot create it: whoever builds this component must pass
 * an instance holding the context.
 */
@Module
class AppModule(private val context: Context) {
    /**
     * Unscoped, yet it returns the context given to the module, so every injection receives that
     * one object.
     */
    @Provides
    fun context(): Context = context

    /**
     * The scope makes Dagger open the database once, on the thread of the first request, and hand
     * back that same object afterwards.
     */
    @Provides
    @Singleton
    fun db(): SQLiteDatabase = AppDatabase(context).writableDatabase

    /**
     * One client for the whole app, so calls share its connection pool and dispatcher; it is built
     * on first request.
     */
    @Provides
    @Singleton
    fun okHttpClient(): OkHttpClient = OkHttpClientFactory.createOkHttpClientBuilder().build()

    /**
     * Unscoped: each request returns a new builder, so callers configure and build their own
     * billing client.
     */
    @Provides
    fun billingClientBuilder(): BillingClient.Builder = BillingClient.newBuilder(context)

    /**
     * Satisfies the qualified platformUrl method of the common component; ApiConfig.baseUrl is
     * read again on each request, the same base AutologinUrlGenerator resolves paths against.
     */
    @Provides
    @Named("platformUrl")
    fun platformUrl(): String = ApiConfig.baseUrl
}
