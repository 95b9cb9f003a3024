package velrato.android.stubs.billing

import android.content.ComponentName
import android.content.IntentFilter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Puts the Play Store's billing service stand-in on the Robolectric device, where Play Billing binds to it. */
object PlayStore {
    fun install(): BillingStandIn {
        val app = RuntimeEnvironment.getApplication()
        val billing = BillingStandIn()
        val service = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        // Registers the store's billing service so the bind intent resolves to it.
        shadowOf(app.packageManager).addServiceIfNotPresent(service)
        shadowOf(app.packageManager).addIntentFilterForService(service, IntentFilter(PlayBillingService.BIND_ACTION))
        shadowOf(app).setComponentNameAndServiceForBindService(service, billing.service)
        return billing
    }
}
