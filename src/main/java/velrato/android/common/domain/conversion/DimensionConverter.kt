package velrato.android.common.domain.conversion

import android.content.Context
import javax.inject.Inject

/** Converts sizes in dp to pixels of the device's screen. */
class DimensionConverter @Inject constructor(private val context: Context) {
    /**
     * Rounds to the nearest pixel: 1dp at density 2.625 is 2.625, which gives 3px.
     */
    fun dpToPx(dp: Float): Int = Math.round(dp * context.resources.displayMetrics.density)
}
