package velrato.android.virtuagym.presentation.screen.qrcodegenerator.presenter

import com.google.zxing.WriterException
import rx.subscriptions.CompositeSubscription
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.logging.Logger
import javax.inject.Inject

/** Shows the user's QR code (their user id, or their club member id when the screen asks for it). */
class QrCodeGeneratorPresenter @Inject constructor(val analyticsInteractor: FirebaseAnalyticsInteractor) {

    interface View {
        fun resizeQrCodeBorder()
        fun useClubMemberId(): Boolean
        fun showClubLogo(logoUrl: String)
        fun showQrCode(content: String)
        fun showQrCodeError()
    }

    val compositeSubscription = CompositeSubscription()

    /**
     * attach must run before onViewResumed or refreshQrCode. Both read this lateinit field.
     */
    private lateinit var view: View

    fun attach(view: View) {
        this.view = view
    }

    fun onViewResumed() {
        view.resizeQrCodeBorder()
        // A missing or blank logo shows nothing. The code is drawn either way.
        VelratoAppBase.prefs().sharedPreferences.getString("primary_club.logo", null)?.takeIf { it.isNotBlank() }?.let { view.showClubLogo(it) }
        refreshQrCode()
    }

    /** Draws the code again from the stored ids (run every 15 s while shown); no id or no code shows the error. */
    fun refreshQrCode() {
        val prefs = VelratoAppBase.prefs()
        // A user id of 0 or less counts as missing, so it shows the error like a missing member
        // id.
        val content = if (view.useClubMemberId()) prefs.sharedPreferences.getString("member.club_member_id", null)
            else prefs.getUserId().takeIf { it > 0 }?.toString()
        // An empty or blank id never reaches showQrCode.
        if (content.isNullOrBlank()) return view.showQrCodeError()
        // A WriterException from showQrCode is logged and shown as the error instead of crashing.
        try {
            view.showQrCode(content)
        } catch (e: WriterException) {
            Logger.logException(e)
            view.showQrCodeError()
        }
    }
}
