/*
 * Builds its layout in code in onCreate: a horizontal LinearLayout holding the spinner, then the
 * message.
 */
package velrato.android.common.presentation.widget.dialog.loading

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes

/** A spinner with a message, shown while work runs. */
class LoadingDialog(context: Context, private val message: String) : Dialog(context) {
    /**
     * Resolves the string resource at construction.
     */
    constructor(context: Context, @StringRes message: Int) : this(context, context.getString(message))

    /** Tint of the spinner; 0 keeps the theme's. */
    var color: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 24 dp in pixels; density 2.0 gives 48.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            setPadding(padding, padding, padding, padding)
            // color is read here, when the dialog is first shown, so it must be set before then.
            addView(ProgressBar(context).apply { if (color != 0) indeterminateTintList = ColorStateList.valueOf(color) })
            // The text gets left padding only, which spaces it from the spinner.
            addView(TextView(context).apply { text = message; setPadding(padding, 0, 0, 0) })
        })
    }
}
