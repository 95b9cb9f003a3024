/*
 * Shows the training summary layout and runs the celebration only on a fresh visit. The celebrated
 * flag is restored from the saved state; when it is set, the share button is simply made visible.
 * Otherwise a DeferredUiRunnable is posted to the confetti view. onCelebrationStarted sets the
 * flag so that onSaveInstanceState carries it across recreation, and the AudioPlayer's sound
 * player is released in onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.os.Bundle
import android.view.View
import ui.deferred.DeferredUiRunnable
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.presentation.audio.AudioPlayer
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Sums up a finished training with a celebration: confetti, a sound and the share button fading in, once per visit. */
class TrainingSummaryActivity : BaseActivity() {

    /**
     * The colours and converter are built lazily from the application context, not from this
     * activity.
     */
    val primaryColor by lazy { PrimaryColor(applicationContext) }
    val accentColor by lazy { AccentColor(applicationContext) }
    val dimensionConverter by lazy { DimensionConverter(applicationContext) }
    private val player by lazy { AudioPlayer(this) }
    private var celebrated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_summary)
        // With no saved bundle, as on first launch, celebrated stays false and the celebration is
        // posted.
        celebrated = savedInstanceState?.getBoolean(STATE_CELEBRATED) ?: false
        if (celebrated) findViewById<View>(R.id.share_results_button).visibility = View.VISIBLE
        else findViewById<View>(R.id.confetti).post(DeferredUiRunnable(this, 6))
    }

    /**
     * The first call creates the lazy AudioPlayer with this activity as its context.
     */
    fun getAudioPlayer(): AudioPlayer = player

    /** The celebration is not repeated when the screen is recreated. */
    fun onCelebrationStarted() {
        celebrated = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_CELEBRATED, celebrated)
    }

    override fun onDestroy() {
        player.soundPlayer.release()
        super.onDestroy()
    }

    companion object {
        private const val STATE_CELEBRATED = "celebrated"
    }
}
