/*
 * Hosts the coach sign-up's steps. On first creation it adds the basic-info fragment to
 * step_container and makes itself the presenter's view. It listens for Next clicks only between
 * onResume and onPause. It answers the presenter with the current step, the email and password
 * from its intent, the progress state and failures. While progress shows, Next's colours are
 * saved, and they are restored when progress is hidden.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.view

import android.content.res.ColorStateList
import android.os.Bundle
import androidx.camera.core.impl.PostedAction
import com.google.android.material.button.MaterialButton
import android.view.View
import android.widget.Toast
import rx.Subscription
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.RegisterNewCoachPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/**
 * Host of the freemium coach sign-up's steps. The account's email and password come from the
 * screen that opens it ([EXTRA_EMAIL], [EXTRA_PASSWORD]).
 */
class RegisterNewCoachActivity : BaseActivity(), RegisterNewCoachPresenter.View {

    @Inject lateinit var presenter: RegisterNewCoachPresenter

    private var nextStep: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_new_coach)
        // Injection must come before presenter.view is assigned, since presenter is a lateinit
        // filled by inject.
        Injector.activityComponent(this).inject(this)
        presenter.view = this
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores it, and adding it again would stack a second step. commitNow makes it findable
        // at once by getBasicInfoStep.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.step_container, RegisterCoachBasicInfoFragment()).commitNow()
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribing in onResume and unsubscribing in onPause means Next clicks are handled only
        // while the screen is in the foreground.
        nextStep = presenter.observeNextStep()
    }

    override fun onPause() {
        nextStep?.unsubscribe()
        super.onPause()
    }

    /**
     * step_container is assumed to hold a RegisterCoachBasicInfoFragment. Any other fragment, or
     * none, makes the cast throw.
     */
    override fun getBasicInfoStep(): RegisterCoachBasicInfoPresenter =
        (supportFragmentManager.findFragmentById(R.id.step_container) as RegisterCoachBasicInfoFragment).presenter

    /**
     * A missing extra gives an empty string rather than null.
     */
    override fun getEmail(): String = intent.getStringExtra(EXTRA_EMAIL).orEmpty()

    override fun getPassword(): String = intent.getStringExtra(EXTRA_PASSWORD).orEmpty()

    override fun showProgress(visible: Boolean) {
        findViewById<View>(R.id.progress).visibility = if (visible) View.VISIBLE else View.GONE
        val next = findViewById<MaterialButton>(R.id.next_button)
        // Next's text, stroke and background colours are saved before the button is changed, so
        // that hiding the progress can put them back.
        if (visible) {
            // While the sign-up is sent, Next is disabled and looks it (PostedAction case 12).
            nextLook = Triple(next.textColors, next.strokeColor, next.backgroundTintList)
            next.post(PostedAction(next, 12))
        } else {
            // If nothing was saved yet, hiding the progress only re-enables Next and leaves its
            // colours as they are.
            next.isEnabled = true
            nextLook?.let { (text, stroke, background) -> next.setTextColor(text); next.strokeColor = stroke; next.backgroundTintList = background }
        }
    }

    /**
     * Null until progress has been shown once. After that it holds the colours from the most
     * recent show.
     */
    private var nextLook: Triple<ColorStateList, ColorStateList?, ColorStateList?>? = null

    override fun showSignUpFailed() {
        Toast.makeText(this, R.string.sign_up_failed, Toast.LENGTH_LONG).show()
    }

    companion object {
        const val EXTRA_EMAIL = "extra_email"
        const val EXTRA_PASSWORD = "extra_password"
    }
}
