package velrato.android.common.presentation.widget.toggle

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.click.DispatchingClickListener
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.applyColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.widget_brand_aware_toggle.view.*
import javax.inject.Inject

/**
 * This is a view containing two elements, the text of the option (title), and a click overlay. The overlay is shown
 * while the option is unselected, or while it is selected and the overlay should not be hidden.
 */
class BrandAwareToggleOption constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    @Inject lateinit var primaryColor: PrimaryColor

    /**
     * This shadows View's own selection state; only setState changes it, and updateAppearance
     * reads it.
     */
    private var selected = false

    var overlayVisible = false

    /** This click listener is invoked when the click overlay is clicked. */
    var onToggle: (() -> Unit)? = null
        private set

    init {
        inflate(R.layout.widget_brand_aware_toggle, true)
        // In the layout editor injection is skipped, so primaryColor stays uninitialised and
        // updateAppearance must not run there.
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).inject(this)

            updateAppearance()

            // When no callback was set through setState, clicks on the overlay do nothing.
            click_overlay.setOnClickListener(DispatchingClickListener(this, 15))
        }
    }

    private fun updateAppearance() {
        val textColor: Int
        val backgroundColor: Int
        if (selected) {
            textColor = Color.WHITE
            backgroundColor = primaryColor.getPrimaryColor()
        } else {
            textColor = ContextCompat.getColor(context, R.color.fg_text_tertiary)
            backgroundColor = Color.WHITE
        }

        // The background is mutated first so tinting it does not change the same drawable shared
        // by other options inflated from this layout.
        val backgroundDrawable = option_title.background.mutate()
        backgroundDrawable.applyColor(backgroundColor)
        option_title.setTextColor(textColor)

        if (overlayVisible) {
            click_overlay.show()
        } else {
            click_overlay.hide()
        }
    }

    fun setState(isSelected: Boolean, hideOverlayWhenSelected: Boolean, onSelectedCallback: (() -> Unit)?) {
        this.selected = isSelected
        // Truth table: selected=false gives true, selected=true with hideOverlayWhenSelected=true gives false,
        // selected=true with hideOverlayWhenSelected=false gives true. Only a selected option asked to hide
        // loses its overlay.
        this.overlayVisible = !isSelected || !hideOverlayWhenSelected
        this.onToggle = onSelectedCallback

        updateAppearance()
    }

    var text: String
        get() = option_title.text.toString()
        set(value) {
            option_title.text = value
        }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
