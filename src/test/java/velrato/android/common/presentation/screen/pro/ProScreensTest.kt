/*
 * Runs the Pro pricing and Pro features screens under Robolectric, with plans listed through
 * PlayStore/BillingStandIn and payments checked on ApiServerStandIn. Each test sets up the store
 * if it needs one, then opens the pricing screen through open(), which waits until the presenter
 * holds its inventory. The assertions read the presenter's state, which views are shown or
 * selected, the buy requests the store recorded, the latest toast and the payments the server
 * stored. The order inside a test matters: plans must be listed before open() and a plan must be
 * chosen before buying.
 */
package velrato.android.common.presentation.screen.pro

import android.util.Base64
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.android.synthetic.main.activity_pro_features.go_pro_button
import kotlinx.android.synthetic.main.activity_pro_pricing.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.encryption.Crypto
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity
import velrato.android.stubs.billing.BillingStandIn
import velrato.android.stubs.billing.PlayStore
import velrato.android.stubs.server.ApiServerStandIn
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.android.synthetic.main.activity_pro_features.close_button as featuresClose

@RunWith(RobolectricTestRunner::class)
class ProScreensTest {

    /**
     * Lists the three plans the screen offers, with prices in micros, so 4_990_000 is shown as
     * "$4.99". Only pro_trial passes the extra "P7D", which becomes its free trial period.
     */
    private fun listPlans(store: BillingStandIn) {
        store.listSubscription("pro_monthly", "Pro monthly", 4_990_000, "USD", "P1M")
        store.listSubscription("pro_yearly", "Pro yearly", 39_990_000, "USD", "P1Y")
        store.listSubscription("pro_trial", "Pro trial", 4_990_000, "USD", "P1M", "P7D")
    }

    /**
     * The SKU query finishes after setup() returns, so this polls up to 300 times, 10 ms apart
     * (about 3 s), and idles the main looper each time until the presenter has an inventory. It
     * fails the test if none arrives.
     */
    private fun open(): ProPricingActivity {
        val activity = Robolectric.buildActivity(ProPricingActivity::class.java).setup().get()
        repeat(300) {
            ShadowLooper.idleMainLooper()
            // Returns as soon as the inventory is set, so a test never waits longer than it needs
            // to.
            if (activity.getPresenter().membershipInventory != null) return activity
            Thread.sleep(10)
        }
        fail("the plans were not loaded")
        return activity
    }

    /**
     * Keeps the option views in monthly, yearly, trial order so they line up with the SKU list in
     * the first test.
     */
    private fun ProPricingActivity.options() = listOf(monthly_option, yearly_option, trial_option)

    @Test
    fun plansAreListedFromTheSkuQueryAndChoosingOneSelectsIt() {
        val store = PlayStore.install()
        listPlans(store)
        // An extra subscription the screen is not expected to show: only three prices are
        // asserted.
        store.listSubscription("coach_monthly", "Coach", 9_990_000, "USD", "P1M")
        val activity = open()
        assertTrue(activity.getPresenter().isBillingClientReady)
        // The micros from listPlans are formatted as currency: 39_990_000 becomes "$39.99".
        assertEquals(listOf("$4.99", "$39.99", "$4.99"), listOf(activity.monthly_price, activity.yearly_price, activity.trial_price).map { it.text.toString() })
        assertTrue(activity.options().all { it.isShown })
        assertEquals("P7D", activity.getPresenter().membershipInventory!!.getTrialSkuDetails()!!.freeTrialPeriod)

        listOf("pro_monthly", "pro_yearly", "pro_trial").forEachIndexed { i, sku ->
            activity.options()[i].performClick()
            assertEquals(sku, activity.getPresenter().selectedSkuDetails!!.sku)
            // Exactly one option is selected after each click, so choosing a plan clears the
            // earlier choice.
            assertEquals(listOf(activity.options()[i]), activity.options().filter { it.isSelected })
        }
    }

    @Test
    fun withoutThePlayStoreNoPlanIsShownAndBuyingDoesNothing() {
        val activity = open()
        assertFalse(activity.getPresenter().isBillingClientReady)
        assertTrue(activity.plans_unavailable.isShown && activity.options().none { it.isShown })
        activity.monthly_option.performClick()
        assertNull(activity.getPresenter().selectedSkuDetails)
        activity.buy_button.performClick()
        // With no billing, pressing buy neither selects a plan nor shows any toast.
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun buyingWithTheStartCommandsKeyAsksTheStoreForTheChosenSkuWithTheEncryptedUserIdAndEndsUnpaid() {
        // The key comes from a system property, and the assertion below checks that Crypto uses
        // that same property.
        val key = Base64.decode(System.getProperty("velrato.crypto.key"), Base64.DEFAULT)
        assertEquals(System.getProperty("velrato.crypto.key"), Crypto.key)
        // The user id is written straight into shared preferences; this value is what the buy
        // request must carry in encrypted form.
        VelratoAppBase.prefs().sharedPreferences.edit().putInt("profile.user_id", 42).commit()
        val store = PlayStore.install()
        listPlans(store)
        val activity = open()
        activity.buy_button.performClick()
        // No plan is selected yet, so pressing buy sends nothing to the store.
        assertTrue(store.buyRequests.isEmpty())

        activity.yearly_option.performClick()
        activity.buy_button.performClick()
        ShadowLooper.idleMainLooper()
        val (sku, accountId) = store.buyRequests.single()
        assertEquals("pro_yearly", sku)
        // The account id is URL-safe Base64 of a 12-byte GCM nonce followed by the ciphertext and
        // its 128-bit tag. The cipher takes the nonce from the first 12 bytes and decrypts the
        // rest.
        val sealed = Base64.decode(accountId, Base64.URL_SAFE)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, sealed, 0, 12))
        assertEquals("42", String(cipher.doFinal(sealed, 12, sealed.size - 12)))
        // For "42" this is 12 + 2 + 16 = 30 bytes, which encodes to 40 characters, well inside the
        // 64 the check allows.
        assertTrue(accountId!!.length <= 64)
        // The store rejects the purchase, and the screen shows its message as a toast but stays
        // open.
        assertEquals("The purchase was not completed: No Google account here can pay.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // Once the store holds an owned pro_yearly, buying the still-selected plan again is
        // refused as already owned.
        store.purchase("pro_yearly")
        activity.buy_button.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("The purchase was not completed: Item is already owned.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPurchaseThePlayStoreReportsGoesToTheServerAndClosesTheScreen() {
        val server = ApiServerStandIn().start()
        val activity = open()
        // A purchase JSON with purchaseState 1 and a purchase token, signed with a dummy
        // signature.
        val purchase = Purchase("""{"productId":"pro_monthly","purchaseToken":"token-7","purchaseState":1}""", "sig")
        // The presenter's billing callback is called directly, as if the store had reported the
        // purchase.
        activity.getPresenter().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), mutableListOf(purchase))
        assertTrue(activity.isFinishing)
        // The upload runs in the background, so this waits up to about 3 s for the server to store
        // the payment.
        repeat(300) { if (server.collection("google_iab_payment").isEmpty()) Thread.sleep(10) }
        assertEquals("token-7", server.collection("google_iab_payment").values.single().getString("purchase_token"))
        server.shutdown()
    }

    @Test
    fun closeFinishesBothScreensAndGoProOpensThePlans() {
        val pricing = open()
        pricing.close_button.performClick()
        assertTrue(pricing.isFinishing)

        val features = Robolectric.buildActivity(ProFeaturesActivity::class.java).setup().get()
        features.go_pro_button.performClick()
        // Go Pro only starts the pricing activity and leaves the features screen open until its
        // own close button is pressed.
        assertEquals(ProPricingActivity::class.java.name, shadowOf(features).nextStartedActivity.component!!.className)
        assertFalse(features.isFinishing)
        features.featuresClose.performClick()
        assertTrue(features.isFinishing)
    }
}
