package velrato.android.common.presentation.widget.secondscounter.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Shows the seconds passed (m:ss) since it was attached or last reset, ticking once a second. */
class SecondsCounter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var startedAt = SystemClock.elapsedRealtime()
    private val tick = object : Runnable {
        override fun run() {
            show()
            postDelayed(this, 1000)
        }
    }

    /**
     * Whole seconds, rounded down. elapsedRealtime keeps counting through sleep and wall-clock
     * changes.
     */
    private val seconds: Long get() = (SystemClock.elapsedRealtime() - startedAt) / 1000

    /** Counts from zero again, the next tick a full second later. */
    fun reset() {
        startedAt = SystemClock.elapsedRealtime()
        show()
        // Drops the pending tick, so only one is ever queued.
        removeCallbacks(tick)
        if (isAttachedToWindow) postDelayed(tick, 1000)
    }

    private fun show() {
        // Minutes aren't capped: 3725 s shows 62:05.
        text = String.format("%d:%02d", seconds / 60, seconds % 60)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every attach restarts the count from zero.
        reset()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
