/*
 * Drives a heart rate card through its states: initial, connecting, connected, active and
 * reconnecting, each shown by switching child views of one inflated layout between visible and
 * hidden. Callers move it between states with the show…State methods, then feed readings through
 * updateHeartRate and the timer through setTimerText. Readings tint the icon and the zone
 * indicators and choose the text colours. The dark-theme flag set by updateCardBackground chooses
 * every card background, and a view-owned coroutine animates dashes while no reading is known. A
 * test mode plays generated readings once per second in a caller's scope.
 */
package velrato.android.features.heartrate.presentation.widget.heartratebox

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.enable
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.toByteArray
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * A box view for displaying heart rate info.
 * There is no model for this view. Call the various functions to update the different parts of the
 * view.
 */
class HeartRateBoxView constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /**
     * Whether the record button is enabled.
     * Calling [updateRecordButton] will make sure that the UI update happens.
     */
    var isRecordEnabled = false

    /**
     * Holds the coroutine started by startTestMode, which runs until that job or its scope is
     * cancelled.
     */
    private var testModeJob: Job? = null

    /**
     * True while the dash animation in updateHeartRate runs; a real bpm or detaching clears it,
     * which ends the loop at its next check.
     */
    private var isActivating: Boolean = false

    /**
     * The dash animation coroutine, cancelled in onDetachedFromWindow because its scope is not
     * tied to the view's lifecycle.
     */
    private var activatingJob: Job? = null

    /**
     * Upper bound passed to HeartRateZone.getZone and used as the ceiling for demo readings.
     */
    var maxHeartRate = 200

    /**
     * Chooses between the light and dark drawable of each BackgroundOption; only
     * updateCardBackground changes it.
     */
    private var isDarkTheme: Boolean = false

    /**
     * Resolved on first use; zone indicators outside the current zone are tinted with it.
     */
    private val disabledColor: Int by lazy { getColor(R.color.grey_neutral_300) }

    /**
     * Resolved lazily, after init has inflated the layout. Its order is the order that
     * updateZoneIndicators pairs with HeartRateZone.values(), from easy to max.
     */
    private val heartRateZoneViews: List<AppCompatImageView> by lazy {
        listOf(
            findViewById(R.id.heart_rate_indicator_easy) as AppCompatImageView,
            findViewById(R.id.heart_rate_indicator_light) as AppCompatImageView,
            findViewById(R.id.heart_rate_indicator_moderate) as AppCompatImageView,
            findViewById(R.id.heart_rate_indicator_high) as AppCompatImageView,
            findViewById(R.id.heart_rate_indicator_max) as AppCompatImageView
        )
    }

    init {
        // Every findViewById in this class relies on this layout having been inflated into the
        // FrameLayout itself.
        View.inflate(context, R.layout.widget_heartrate_box, this)
    }

    /**
     * Used to change the size of the icon between different sizes given in dp.
     * It will automatically convert it.
     *
     * @param sizeInDp the height and width of the icon in dp
     */
    private fun setHeartRateIconSize(sizeInDp: Int) {
        // The new size is applied by setting the layout params back on the view, which requests a
        // new layout.
        val heartRateIcon = findViewById<ImageView>(R.id.heart_rate_icon)
        val heartRateIconLayoutParams = findViewById<ImageView>(R.id.heart_rate_icon).layoutParams

        heartRateIconLayoutParams.height = sizeInDp.dpToPx(context)
        heartRateIconLayoutParams.width = sizeInDp.dpToPx(context)

        heartRateIcon.layoutParams = heartRateIconLayoutParams
    }

    /**         -- Transitions --       */

    /**
     * To animate smoothly for some property changes for view components.
     */
    fun beginTransition() {
        // Must be called before the visibility and size changes it should animate: it records the
        // current state of card_content and animates toward the state after the next layout, with
        // all transitions running at once.
        val transition = AutoTransition()
        transition.ordering = TransitionSet.ORDERING_TOGETHER
        TransitionManager.beginDelayedTransition(
            findViewById(R.id.card_content),
            transition
        )
    }

    /**         -- Backgrounds --       */

    fun getBackgroundResId(backgroundOption: BackgroundOption): Int {
        // The result follows the current isDarkTheme, so a card styled before updateCardBackground
        // runs keeps its light drawable until that method swaps it.
        return if (isDarkTheme) backgroundOption.dark else backgroundOption.light
    }

    /**
     * Resolves without a theme (null), so only plain colour resources, not theme attributes, give
     * the intended value.
     */
    fun getColor(colorId: Int) = ResourcesCompat.getColor(context.resources, colorId, null)

    /**         -- Test mode methods --         */

    /**
     * Shows a running timer and, every other second, a random heart rate around [bpm].
     */
    suspend fun keepShowingDemoValues(bpm: Int, index: Int) {
        // The seconds are capped at 5999 so the minutes never exceed two digits: index 6000 still
        // shows 99:59.
        val duration = Duration(min(5999, index), TimeUnit.SECONDS)
        var newBPM = bpm

        // Only odd ticks change the reading, so the value changes every other second. Example: bpm
        // 110 at index 1 with a random offset of -3 gives 107, which is then clamped to between 59
        // and maxHeartRate.
        if (index % 2 != 0) {
            newBPM = min(maxHeartRate, max(59, newBPM + (-5..5).random()))
        }

        setTimerText("%02d:%02d".format(duration.minutes(), duration.remainingSeconds))
        updateHeartRate(newBPM)

        delay(1000L)

        // Continues by calling itself once per second and never returns on its own; it ends only
        // when cancellation makes delay throw.
        keepShowingDemoValues(newBPM, index + 1)
    }

    /**         -- Device view state methods --     */

    fun setCardMinHeight() {
        // 72dp is the height used by the connecting, connected, active and reconnecting states;
        // only the initial state uses 48dp.
        findViewById<ConstraintLayout>(R.id.card_content).minHeight = 72.dpToPx(context)
    }

    /**         -- Various styles for the box --        */

    fun setFilledCard(clickAction: ((View) -> Unit)?) {
        // With a click action the card gets the ripple background and a throttled listener; with
        // null the listener is removed and the plain filled drawable is used, so the card stops
        // reacting to clicks.
        val backgroundId = if (clickAction != null) {
            findViewById<ConstraintLayout>(R.id.card_content).setThrottledClickListener(clickAction)
            getBackgroundResId(BackgroundOption.FILLED_RIPPLE)
        } else {
            findViewById<ConstraintLayout>(R.id.card_content).setOnClickListener(null)
            getBackgroundResId(BackgroundOption.FILLED)
        }

        findViewById<ConstraintLayout>(R.id.card_content).background = ContextCompat.getDrawable(context, backgroundId)
        // Filled cards lift by 4dp in the light theme and lie flat in the dark theme, where
        // NO_VALUE gives 0.
        val elevation = (if (isDarkTheme) NO_VALUE else 4).dpToPx(context).toFloat()
        findViewById<ConstraintLayout>(R.id.card_content).elevation = elevation
    }

    fun setOutlinedCard(clickAction: ((View) -> Unit)?) {
        val backgroundId = if (clickAction != null) {
            // Uses a throttling threshold of 2000, whereas setFilledCard keeps the extension's
            // default.
            findViewById<ConstraintLayout>(R.id.card_content).setThrottledClickListener(clickAction, threshold = 2000)
            getBackgroundResId(BackgroundOption.OUTLINED_RIPPLE)
        } else {
            findViewById<ConstraintLayout>(R.id.card_content).setOnClickListener(null)
            getBackgroundResId(BackgroundOption.OUTLINED)
        }

        findViewById<ConstraintLayout>(R.id.card_content).background = ContextCompat.getDrawable(context, backgroundId)
        // Outlined cards always have zero elevation, which undoes the elevation a filled card may
        // have set earlier.
        findViewById<ConstraintLayout>(R.id.card_content).elevation = NO_VALUE.toFloat()
    }

    /**
     * Transitions to the states of the view.
     */

    fun showInitialState(backgroundTintColor: AccentColor, action: () -> Unit) {
        // Disables the record button before the transition starts, so the button is already in its
        // disabled style when it is next shown.
        isRecordEnabled = false
        updateRecordButton()
        beginTransition()

        // Smaller than the 72dp set by setCardMinHeight, so the box shrinks when it comes back to
        // this state.
        findViewById<ConstraintLayout>(R.id.card_content).minHeight = 48.dpToPx(context)

        findViewById<ImageView>(R.id.heart_rate_icon).show()
        findViewById<ImageView>(R.id.heart_rate_icon)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_heartrate))
        findViewById<ImageView>(R.id.heart_rate_icon)
            .setColorFilter(backgroundTintColor.getColor(), PorterDuff.Mode.SRC_ATOP)
        findViewById<BrandAwareTextView>(R.id.heart_rate_text_track).show()
        findViewById<AppCompatTextView>(R.id.heart_rate_text_value).hide()
        findViewById<BrandAwareRoundedButton>(R.id.heart_rate_record_button).hide()
        findViewById<ConstraintLayout>(R.id.heart_rate_indicators).hide()
        findViewById<BrandAwareLoader>(R.id.heart_rate_connection_loader).hide()
        findViewById<TextView>(R.id.heart_rate_device_name).hide()
        findViewById<TextView>(R.id.timer_text_value).hide()

        setHeartRateIconSize(20)
        setOutlinedCard { action() }
    }

    /**
     * Returns early when the connection loader is already visible, so repeated calls during one
     * connection attempt do not restart the transition.
     */
    fun showConnectingState(@StringRes deviceNameResId: Int) {
        if (findViewById<BrandAwareLoader>(R.id.heart_rate_connection_loader).isVisible) {
            return
        }

        beginTransition()

        setCardMinHeight()
        findViewById<BrandAwareTextView>(R.id.heart_rate_text_track).hide()
        findViewById<ImageView>(R.id.heart_rate_icon).hide()
        findViewById<AppCompatTextView>(R.id.heart_rate_text_value).hide()
        findViewById<BrandAwareRoundedButton>(R.id.heart_rate_record_button).hide()
        findViewById<ConstraintLayout>(R.id.heart_rate_indicators).hide()
        findViewById<TextView>(R.id.timer_text_value).hide()

        setOutlinedCard(null)

        findViewById<BrandAwareLoader>(R.id.heart_rate_connection_loader).show()
        findViewById<TextView>(R.id.heart_rate_device_name).show()

        findViewById<TextView>(R.id.heart_rate_device_name).text = context.getString(deviceNameResId)

        setHeartRateIconSize(20)
        // The value text is hidden here but is given "--", the h4 size and a 44dp width now, so
        // showConnectedState shows it already formatted.
        findViewById<AppCompatTextView>(R.id.heart_rate_text_value).text = "--"
        findViewById<AppCompatTextView>(R.id.heart_rate_text_value)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.text_h4).toFloat())
        val heartRateTextLayoutParams = findViewById<AppCompatTextView>(R.id.heart_rate_text_value).layoutParams
        heartRateTextLayoutParams.width = 44.dpToPx(context)
        findViewById<AppCompatTextView>(R.id.heart_rate_text_value).layoutParams = heartRateTextLayoutParams
        // Makes the whole box visible; showConnectedState does nothing while the box is not
        // visible, so this state has to come first.
        show()
    }

    /**
     * Shows the connected state with the record button.
     * Does nothing when this view is not visible or the record button is already visible.
     */
    fun showConnectedState(action: () -> Unit) {
        // Does nothing while the box is hidden or the record button already shows, so repeated
        // connection events leave the current layout alone.
        if (!isVisible || findViewById<BrandAwareRoundedButton>(R.id.heart_rate_record_button).isVisible) {
            return
        }

        beginTransition()

        setCardMinHeight()
        findViewById<ImageView>(R.id.heart_rate_icon)
            .setColorFilter(getColor(R.color.fg_text_secondary), PorterDuff.Mode.SRC_ATOP)
        findViewById<ImageView>(R.id.heart_rate_icon)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_heartrate_filled))
        findViewById<AppCompatTextView>(R.id.heart_rate_text_value)
            .setTextColor(getColor(R.color.fg_text_secondary))

        setOutlinedCard(null)
        setHeartRateIconSize(20)
        findViewById<BrandAwareLoader>(R.id.heart_rate_connection_loader).hide()
        findViewById<TextView>(R.id.heart_rate_device_name).hide()
        findViewById<ImageView>(R.id.heart_rate_icon).show()
        findViewById<AppCompatTextView>(R.id.heart_rate_text_value).show()
        findViewById<BrandAwareRoundedButton>(R.id.heart_rate_record_button).show()
        findViewById<ConstraintLayout>(R.id.heart_rate_indicators).hide()
        findViewById<TextView>(R.id.timer_text_value).hide()
        // Each call installs a new listener on the button, which replaces the previous action.
        findViewById<BrandAwareRoundedButton>(R.id.heart_rate_record_button)
            .setThrottledClickListener({ action() }, threshold = 2000)
    }

    /**
     * Shows the heart rate value, the zone indicators and the timer, and hides the record button.
     * [action] is the click action of the card, or null for none.
     */
    fun showActiveState(action: ((View) -> Unit)?) {
        beginTransition()
        setCardMinHeight()

        findViewById<ImageView>(R.id.heart_rate_icon)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_heartrate_filled))

        findViewById<AppCompatTextView>(R.id.heart_rate_text_value).show()
        // Active readings get a larger text at 30sp with a 62dp width and a 26dp icon, in place of
        // the connecting state's h4 text, 44dp width and 20dp icon.
        findViewById<AppCompatTextView>(R.id.heart_rate_text_value).setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
        val heartRateTextLayoutParams = findViewById<AppCompatTextView>(R.id.heart_rate_text_value).layoutParams
        heartRateTextLayoutParams.width = 62.dpToPx(context)
        findViewById<AppCompatTextView>(R.id.heart_rate_text_value).layoutParams = heartRateTextLayoutParams
        setHeartRateIconSize(26)
        setFilledCard(action)
        findViewById<BrandAwareRoundedButton>(R.id.heart_rate_record_button).hide()
        findViewById<BrandAwareTextView>(R.id.heart_rate_text_track).hide()
        findViewById<ConstraintLayout>(R.id.heart_rate_indicators).show()
        findViewById<TextView>(R.id.timer_text_value).show()
        // Invisible rather than gone, so the loader keeps its space and the layout does not shift
        // when it appears during reconnecting.
        findViewById<BrandAwareLoader>(R.id.heart_rate_reconnecting_loader).isInvisible = true
    }

    fun showReconnectingState() {
        beginTransition()

        setCardMinHeight()
        setFilledCard(null)
        findViewById<AppCompatTextView>(R.id.heart_rate_text_value)
            .setTextColor(getColor(R.color.fg_text_secondary))
        findViewById<TextView>(R.id.timer_text_value)
            .setTextColor(getColor(R.color.fg_text_secondary))
        findViewById<BrandAwareLoader>(R.id.heart_rate_reconnecting_loader).show()
        // The icon is removed from the layout while reconnecting; updateHeartRate shows it again
        // with the next reading.
        findViewById<AppCompatImageView>(R.id.heart_rate_icon).gone()

        // Greys every zone indicator, but only if the indicators are still visible.
        updateZoneIndicators(null)
    }

    /**         -- Various update methods -- */

    fun updateCardBackground(isDarkTheme: Boolean) {
        // Works out which BackgroundOption the card shows now by comparing pixels, then swaps in
        // the same option's variant for the new theme. The flag is stored first so later
        // getBackgroundResId calls follow the new theme.
        this.isDarkTheme = isDarkTheme
        val currentCardDrawable = findViewById<ConstraintLayout>(R.id.card_content).background
        var targetBackground: Drawable? = null

        // When switching to dark, the current card is compared against the light drawables, and
        // against the dark ones when switching to light. Both sides are drawn into 100x100 bitmaps
        // and compared byte for byte, and a later match in enum order replaces an earlier one.
        BackgroundOption.values().forEach { backgroundOption ->
            val drawableId = if (isDarkTheme) {
                backgroundOption.light
            } else {
                backgroundOption.dark
            }

            val compareCard = ContextCompat.getDrawable(context, drawableId)!!

            val bitmap = compareCard.toBitmap(100, 100)
            val currentBitmap = currentCardDrawable.toBitmap(100, 100)

            if (bitmap.width == currentBitmap.width &&
                bitmap.height == currentBitmap.height &&
                bitmap.toByteArray().contentEquals(currentBitmap.toByteArray())) {
                val backgroundId = if (isDarkTheme) {
                    backgroundOption.dark
                } else {
                    backgroundOption.light
                }

                targetBackground = ContextCompat.getDrawable(context, backgroundId)!!
            }
        }

        // When no option matches, for example when the card already uses the new theme's drawable,
        // the background is left unchanged.
        if (targetBackground != null) {
            findViewById<ConstraintLayout>(R.id.card_content).background = targetBackground
        }
    }

    fun updateHeartRate(bpm: Int) {
        // Readings of zero or below (NO_VALUE) count as unknown and produce no zone.
        val heartRateZone = if (bpm > NO_VALUE) {
            HeartRateZone.getZone(bpm, maxHeartRate).also {
                Logger.d("BPM: $bpm | ${it.name}")
            }
        } else {
            null
        }

        if (heartRateZone == null) {
            // Starts the dash animation only when none is running, so a stream of unknown readings
            // shares one coroutine.
            if (!isActivating) {
                isActivating = true
                // Animates dashes in the value text while no heart rate is known.
                activatingJob = CoroutineScope(Dispatchers.Main).launch {
                    findViewById<AppCompatTextView>(R.id.heart_rate_text_value).text = ""
                    // The loop cycles the text "", "-", "--" every 250 ms. It stops once a real
                    // bpm clears isActivating, the value text is no longer visible or this view is
                    // detached; the next unknown bpm starts it again.
                    while (isActivating && findViewById<AppCompatTextView>(R.id.heart_rate_text_value).isVisible) {
                        // Traced from "": "-" after 250 ms, then "--", then back to "" because the
                        // length has reached 2.
                        findViewById<AppCompatTextView>(R.id.heart_rate_text_value).text = if (findViewById<AppCompatTextView>(R.id.heart_rate_text_value).text.length >= 2) {
                            ""
                        } else {
                            "${findViewById<AppCompatTextView>(R.id.heart_rate_text_value).text}-"
                        }

                        delay(250)
                    }
                    isActivating = false
                }
            }
        } else {
            // Clearing the flag ends a running animation at its next check; this line then writes
            // the real value.
            isActivating = false
            findViewById<AppCompatTextView>(R.id.heart_rate_text_value).text = "$bpm"
        }

        var heartRateTextColor = R.color.fg_text_secondary
        var colorId = R.color.fg_text_secondary
        // The zone colour and the stronger text colours are only used when the indicators are
        // visible and a zone is known. Otherwise the icon, the value and the timer all fall back
        // to the secondary text colour.
        if (findViewById<ConstraintLayout>(R.id.heart_rate_indicators).isVisible && heartRateZone != null) {
            colorId = heartRateZone.colorResId
            heartRateTextColor = if (isDarkTheme) {
                R.color.white
            } else {
                R.color.fg_text_primary
            }
        }

        findViewById<AppCompatTextView>(R.id.heart_rate_text_value).setTextColor(getColor(heartRateTextColor))
        findViewById<TextView>(R.id.timer_text_value).setTextColor(getColor(heartRateTextColor))
        findViewById<ImageView>(R.id.heart_rate_icon)
            .setColorFilter(getColor(colorId), PorterDuff.Mode.SRC_ATOP)
        // Shows the icon again in case showReconnectingState removed it.
        findViewById<ImageView>(R.id.heart_rate_icon).show()

        updateZoneIndicators(heartRateZone)
    }

    /**
     * Callers pass text already formatted, as in keepShowingDemoValues with "%02d:%02d".
     */
    fun setTimerText(time: String) {
        val timerSpanneable = SpannableString(time)
        // The monospace typeface gives every digit the same width, so the timer does not shift as
        // it counts.
        timerSpanneable.setSpan(TypefaceSpan("monospace"), 0, timerSpanneable.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.timer_text_value).text = timerSpanneable
    }

    /**
     * Update the heart rate zone indicator component in the view.
     * Pass null to reset to the disabled color with no active zone.
     *
     * @param heartRateZone The information for the current zone.
     */
    fun updateZoneIndicators(heartRateZone: HeartRateZone?) {
        // Skipped while the indicators are hidden, so states without indicators keep whatever tint
        // they last had.
        if (!findViewById<ConstraintLayout>(R.id.heart_rate_indicators).isVisible) {
            return
        }

        // Enum entries are paired by position with the five indicator views, so the enum must not
        // have more than five entries. An entry lights up when its rangeStart is at most the
        // current zone's rangeStart. If the starts rise in declaration order, the third zone
        // lights the first three indicators and greys the rest.
        HeartRateZone.values().forEachIndexed { heartRateZoneViewIndex, zone ->
            val zoneColor = if (heartRateZone != null && zone.rangeStart <= heartRateZone.rangeStart) {
                ContextCompat.getColor(context, zone.colorResId)
            } else {
                disabledColor
            }

            heartRateZoneViews[heartRateZoneViewIndex].setColorFilter(zoneColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * This method only updates the enabled state of the record button.
     */
    fun updateRecordButton() {
        // Enabling goes through one call, while disabling has to choose the disabled style that
        // matches the button's alternate-style setting.
        if (isRecordEnabled) {
            findViewById<BrandAwareRoundedButton>(R.id.heart_rate_record_button)
                .enable()
        } else {
            findViewById<BrandAwareRoundedButton>(R.id.heart_rate_record_button).run {
                if (useAlternateStyle) {
                    setAlternateDisabledStyle()
                } else {
                    setDisabledStyle()
                }
            }
        }
    }

    fun startTestMode(coroutineScope: CoroutineScope) {
        // Shows the active state at once, then plays readings starting at 110 bpm and 00:00 until
        // the caller's scope or this job is cancelled.
        testModeJob = coroutineScope.launch {
            showActiveState(null)
            keepShowingDemoValues(110, 0)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the flag as well as cancelling lets the next unknown reading after reattaching
        // start a fresh animation.
        activatingJob?.cancel()
        isActivating = false
    }

    /** Kept hidden (e.g. while a list is edited) whatever state it shows; [refresh] applies it. */
    var isForceHidden = false

    /**
     * Only the visibility is changed; the state shown inside the box stays the same, so refreshing
     * again after clearing the flag brings the same content back.
     */
    fun refresh() {
        visibility = if (isForceHidden) GONE else VISIBLE
    }

    /** Colours the zone indicators for the zone (1-based, 0 for none). */
    fun setHeartRateZone(zone: Int) = updateZoneIndicators(HeartRateZone.values().getOrNull(zone - 1))

    /** A click on the box in its recording state (null: none). */
    fun setOnZoneClickListener(listener: ((View) -> Unit)?) = setOnClickListener(listener?.let { View.OnClickListener(it) })

    /**
     * NO_VALUE is zero: the bpm at or below which a reading counts as unknown, and the elevation
     * that outlined cards and dark filled cards use.
     */
    companion object {
        const val NO_VALUE = 0
    }

    /**
     * Each option holds a drawable resource for each theme. OUTLINED uses the same drawable for
     * both, so updateCardBackground can find a match for it in either direction.
     */
    enum class BackgroundOption(val light: Int, val dark: Int) {
        OUTLINED_RIPPLE(R.drawable.heart_rate_box_outlined_with_ripple, R.drawable.heart_rate_box_outlined_with_ripple_dark),
        OUTLINED(R.drawable.heart_rate_box_outlined, R.drawable.heart_rate_box_outlined),
        FILLED_RIPPLE(R.drawable.heart_rate_box_filled_with_ripple, R.drawable.heart_rate_box_filled_with_ripple_dark),
        FILLED(R.drawable.heart_rate_box_filled, R.drawable.heart_rate_box_filled_dark)
    }
}
