package velrato.android.common.presentation.screen.breadcrumbfragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.show
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * One step of a breadcrumb flow: a title, an optional subtitle and the step's own content. The host
 * activity is the [Listener] and calls [onNext] when the user moves on.
 */
abstract class BreadCrumbFragment : Fragment() {

    interface Listener {
        fun showNextBreadCrumb()
    }

    /** The host; a field (no getter) so steps may declare their own getListener(). */
    @JvmField
    var listener: Listener? = null

    abstract fun getAnalyticsScreen(): AnalyticsScreen

    abstract fun onNext()

    abstract fun onCancel()

    /**
     * Optional, so steps that cannot be skipped need not override it.
     */
    open fun onSkip() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? leaves listener null when the host is not a Listener, instead of failing.
        listener = context as? Listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bread_crumb, container, false)

    /**
     * Only callable while the view exists. requireView() throws before onCreateView and after the
     * view is destroyed.
     */
    fun setTitle(@StringRes titleResId: Int) {
        requireView().findViewById<TextView>(R.id.bread_crumb_title).setText(titleResId)
    }

    fun setSubtitle(@StringRes subtitleResId: Int) {
        requireView().findViewById<TextView>(R.id.bread_crumb_subtitle).apply { setText(subtitleResId) }.show()
    }

    fun setContentView(contentView: View) {
        // Earlier content is removed first, so each call replaces it.
        requireView().findViewById<FrameLayout>(R.id.bread_crumb_content).apply { removeAllViews() }.addView(contentView)
    }
}
