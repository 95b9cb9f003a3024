/*
 * Shows a share button in one of four states, swapping its icon, colours, stroke width and
 * animation to match each state. The host inflates it from XML, calls setButtonState whenever the
 * state changes and calls setListener to enable or disable clicks. Every state change first clears
 * any running animation, so only the newest state's animation plays. The delayed inner pulse runs
 * in the injected lifecycle's coroutine scope.
 */
package velrato.android.features.heartrate.presentation.widget.clubsharingbutton

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation.RELATIVE_TO_SELF
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope

import app.ui.click.DispatchingClickListener
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.visible
import velrato.android.common.injection.CommonInjector
import velrato.android.features.heartrate.injection.HeartRateViewComponent
import velrato.android.virtuagym.pro.wenterprisessl.R

import kotlinx.android.synthetic.main.widget_club_sharing_button.view.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import javax.inject.Inject

class ClubSharingButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Injected in init and only read in the CONNECTED branch, where it launches the delayed inner
     * pulse; lifecycle.coroutineScope cancels that coroutine when the lifecycle is destroyed.
     */
    @Inject
    lateinit var lifecycle : Lifecycle

    init {
        // The layout is inflated before injection and before any setButtonState call, because the
        // synthetic view references resolve against these inflated children.
        View.inflate(context, R.layout.widget_club_sharing_button, this)
        (CommonInjector.getViewComponentFactory().create(HeartRateViewComponent::class, this) as HeartRateViewComponent).inject(this)
    }

    fun setButtonState(state : ClubSharingButtonState) {
        // Clearing animations and hiding both circles first stops a previous LOADING spin or
        // CONNECTED pulse from carrying over into the new state.
        share_icon.setAnimation(null)
        inner_circle.gone()
        inner_circle.setAnimation(null)
        outer_circle.gone()
        outer_circle.setAnimation(null)

        // INVISIBLE leaves the method before any resource lookup, so its zero resource ids are
        // never passed to getColor or getDrawable.
        if (state == ClubSharingButtonState.INVISIBLE) {
            container.invisible()
        } else {
            share_button.strokeWidth = state.strokeWidth
            share_button.backgroundTintList = ColorStateList.valueOf(resources.getColor(state.buttonColorResId))
            share_icon.setImageDrawable(ContextCompat.getDrawable(context!!, state.iconResId))
            share_icon.imageTintList = ColorStateList.valueOf(resources.getColor(state.iconColorResId))

            when(state) {
                ClubSharingButtonState.LOADING -> {
                    val animationSet = AnimationSet(false)
                    // Rotates from 0 to 720 degrees about the icon's centre every 4000 ms, which
                    // is 180 degrees per second, and restarts endlessly.
                    val rotate = RotateAnimation(0f, DEFAULT_VALUE.toFloat() + 720, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f)
                    rotate.duration = 4000
                    rotate.repeatCount = RotateAnimation.INFINITE
                    rotate.repeatMode = RotateAnimation.RESTART
                    animationSet.addAnimation(rotate)
                    share_icon.animation = animationSet
                }
                ClubSharingButtonState.CONNECTED -> {
                    val innerCircleAnimation = AlphaAnimation(0f, 1f)
                    // The outer ring fades from 0.6 to 0 alpha over 800 ms and back again after a
                    // 200 ms offset; the inner ring fades from 0 to 1 over 1000 ms and back again.
                    val outerCircleAnimation = AlphaAnimation(0.6f, 0f)

                    innerCircleAnimation.duration = 1000
                    innerCircleAnimation.repeatMode = AlphaAnimation.REVERSE
                    innerCircleAnimation.repeatCount = AlphaAnimation.INFINITE
                    innerCircleAnimation.interpolator = AccelerateDecelerateInterpolator()

                    outerCircleAnimation.duration = 800
                    outerCircleAnimation.repeatMode = AlphaAnimation.REVERSE
                    outerCircleAnimation.repeatCount = AlphaAnimation.INFINITE
                    outerCircleAnimation.startOffset = 200
                    outerCircleAnimation.interpolator = DecelerateInterpolator()

                    inner_circle.visible()
                    outer_circle.startAnimation(outerCircleAnimation)

                    outer_circle.visible()

                    // The inner circle starts pulsing a little after the outer one
                    lifecycle.coroutineScope.launch {
                        // With the outer ring's 200 ms startOffset, the outer pulse begins about
                        // 200 ms after this call and the inner pulse at 400 ms.
                        delay(400)
                        inner_circle.startAnimation(innerCircleAnimation)
                    }
                }
                else -> {}
            }

            // DISCONNECTED also reaches this point, with only its static icon and colours applied.
            container.visible()
        }
    }

    /**
     * A null listener only turns clicking off; a non-null listener is wrapped in
     * DispatchingClickListener with the argument 25.
     */
    fun setListener(listener : Listener?) {
        if (listener == null) {
            share_button.isClickable = false
        } else {
            share_button.isClickable = true
            share_button.setOnClickListener(DispatchingClickListener(listener, 25))
        }
    }

    /**
     * Each state bundles an icon drawable, a button tint, an icon tint and a stroke width;
     * INVISIBLE uses DEFAULT_VALUE for all four because none of them is read for that state.
     */
    enum class ClubSharingButtonState(val iconResId : Int, val buttonColorResId: Int, val iconColorResId : Int, val strokeWidth: Int){
        INVISIBLE(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE),
        DISCONNECTED(R.drawable.ic_share_heart_rate_disabled, R.color.white, R.color.medium_grey, 1),
        CONNECTED(R.drawable.ic_share_heart_rate, R.color.light_green, R.color.green, 0),
        LOADING(R.drawable.ic_loading_spinner_small, R.color.white, R.color.medium_grey, 1)
    }

    interface Listener {
        fun onClick()
    }

    companion object {
        /**
         * Zero, used for the unread INVISIBLE values and as the base of the rotation's end angle.
         */
        const val DEFAULT_VALUE = 0
    }
}
