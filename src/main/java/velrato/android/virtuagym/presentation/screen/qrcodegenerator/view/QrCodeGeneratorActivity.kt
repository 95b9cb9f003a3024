/*
 * Displays a QR code whose content and timing are driven by the presenter. After injection,
 * onCreate attaches this view to the presenter. The presenter then calls back into showQrCode,
 * showQrCodeError, showClubLogo and resizeQrCodeBorder. While the activity is resumed, a 15-second
 * interval asks the presenter to refresh the code; that subscription is held in the presenter's
 * compositeSubscription and cleared on pause. Intent extras set the border scale and whether the
 * club member id is used.
 */
package velrato.android.virtuagym.presentation.screen.qrcodegenerator.view

import android.os.Bundle
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.qr.QrCodeGenerator
import velrato.android.common.extensions.applyColor
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.presenter.QrCodeGeneratorPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_qr_code_generator.*
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class QrCodeGeneratorActivity : BaseActivity(), QrCodeGeneratorPresenter.View {

    companion object {
        const val KEY_QR_CODE_SIZE = "qr_code_size"
        const val KEY_USE_CLUB_MEMBER_ID = "use_club_member_id"

        /**
         * A percentage, so 100 means the border keeps its laid-out size.
         */
        const val DEFAULT_QR_CODE_SIZE = 100
    }

    @Inject
    lateinit var presenter: QrCodeGeneratorPresenter

    @Inject
    lateinit var qrCodeGenerator: QrCodeGenerator

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qr_code_generator)

        // Must run before presenter.attach, since the lateinit fields throw if read before
        // injection fills them.
        Injector.obtain(this).inject(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        cancel_button.setOnClickListener { finish() }

        // Push the cancel button below the transparent status bar
        val lpCancelButton = cancel_button.getLayoutParams() as ConstraintLayout.LayoutParams
        // Adds the status bar height to the existing top margin and keeps the left margin; the
        // right and bottom margins are set to 0.
        lpCancelButton.setMargins(lpCancelButton.leftMargin, lpCancelButton.topMargin + resources.getStatusBarHeight(), 0, 0)
        cancel_button.layoutParams = lpCancelButton

        presenter.attach(this)
    }

    override fun onPause() {
        super.onPause()
        // Each onResume adds a fresh interval subscription, so clearing here keeps intervals from
        // piling up and stops refreshes while the activity is paused.
        presenter.compositeSubscription.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewResumed()

        // Periodic update every 15 seconds, cleared in onPause
        val updateSubscription = Observable.interval(15L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { presenter.refreshQrCode() }
        presenter.compositeSubscription.add(updateSubscription)

        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.QR_GENERATOR)
    }

    fun setMaxScreenBrightness() {
        val layoutParams = window.attributes
        // 1f is full brightness and applies only to this window.
        layoutParams.screenBrightness = 1f
        window.attributes = layoutParams
    }

    fun setScreenBackgroundColor(color: Int) {
        // mutate() lets the tint change this view's drawable without touching other views that
        // share the same drawable state.
        val background = screen_container.background.mutate()
        background.applyColor(color)
    }

    override fun resizeQrCodeBorder() {
        var targetQrCodeProportionalSize = intent.getIntExtra(KEY_QR_CODE_SIZE, DEFAULT_QR_CODE_SIZE)
        // Clamps the scale to at least 30 percent.
        if (targetQrCodeProportionalSize < 30) {
            targetQrCodeProportionalSize = 30
        }

        // Scales from the current measured size, and only when the scale is below 100; for
        // example, 50 percent of a 600 px wide border gives 300 px.
        if (targetQrCodeProportionalSize < 100) {
            val layoutParams = qr_code_border.getLayoutParams() as ConstraintLayout.LayoutParams
            layoutParams.width = (qr_code_border.width * targetQrCodeProportionalSize) / 100
            layoutParams.height = (qr_code_border.height * targetQrCodeProportionalSize) / 100
            qr_code_border.layoutParams = layoutParams
        }
    }

    override fun useClubMemberId(): Boolean {
        return intent.getBooleanExtra(KEY_USE_CLUB_MEMBER_ID, false)
    }

    override fun showClubLogo(logoUrl: String) {
        imageLoader.load(logoUrl)
                .into(club_logo)
    }

    override fun showQrCode(content: String) {
        // Uses the lowest ZXing error correction level.
        val qrCodeBitmap = qrCodeGenerator.generate(content, 512, ErrorCorrectionLevel.L)
        qr_code.setImageBitmap(qrCodeBitmap)
        // Clears any error text left by an earlier showQrCodeError once a code is shown.
        qr_code_text.text = null
    }

    override fun showQrCodeError() {
        qr_code_text.text = resources.getString(R.string.unable_to_create_qr_code)
    }

    fun preventScreenCapture() {
        // FLAG_SECURE blocks screenshots and keeps this window off non-secure displays.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        )
    }
}
