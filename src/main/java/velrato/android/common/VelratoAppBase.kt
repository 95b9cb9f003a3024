package velrato.android.common

import android.app.Application
import app.data.util.ScaleVendorConfig
import com.qn.device.out.QNBleApi
import velrato.android.common.data.prefs.Prefs
import velrato.android.common.data.session.Session
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.AppModule
import velrato.android.common.injection.component.DaggerApplicationComponent

/**
 * The companion hands out this instance and the prefs, both set in onCreate.
 */
class VelratoAppBase : Application() {

    override fun onCreate() {
        super.onCreate()
        // appBase and prefs are lateinit, so reading either before onCreate throws.
        appBase = this
        prefs = Prefs(this)
        // The injector must be set before the navigator() call below reads from it.
        CommonInjector.init(DaggerApplicationComponent.builder().appModule(AppModule(this)).build())
        // The navigator follows the shown screen from the start.
        CommonInjector.get().navigator()
        // The scale SDK is started once, with the app's vendor id, before any scale connects.
        QNBleApi.getInstance(this).initSdk(ScaleVendorConfig.appId)
    }

    fun getBooleanPreference(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    companion object {
        private lateinit var appBase: VelratoAppBase
        private lateinit var prefs: Prefs

        @JvmStatic
        fun getAppBase(): VelratoAppBase = appBase

        @JvmStatic
        fun prefs(): Prefs = prefs

        /** The logged-in user of this app run. */
        @JvmStatic
        val session = Session()
    }
}
