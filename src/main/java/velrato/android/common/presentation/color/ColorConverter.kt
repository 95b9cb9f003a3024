package velrato.android.common.presentation.color

import android.graphics.Color

/**
 * For example, withAlpha(0xFF336699.toInt(), 128) gives 0x80336699.
 */
object ColorConverter {
    /** The color with its alpha replaced by [alpha] (0-255). */
    fun withAlpha(color: Int, alpha: Int): Int = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
}
