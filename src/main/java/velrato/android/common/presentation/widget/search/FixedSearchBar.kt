/*
 * Inflates a search icon, field and clear button into this bar. A tap on the icon shows the field
 * and the clear button and focuses the field, while collapse hides both and the keyboard. The
 * clear button's tap goes to a DispatchingClickListener built from this bar.
 */
package velrato.android.common.presentation.widget.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import app.ui.click.DispatchingClickListener
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.hideKeyboard
import velrato.android.common.extensions.show
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A search field that expands on tap; its clear button empties and collapses it. */
class FixedSearchBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var isExpanded = false
        private set

    init {
        View.inflate(context, R.layout.widget_fixed_search_bar, this)
        findViewById<View>(R.id.search_icon).setOnClickListener { expand() }
        findViewById<View>(R.id.clear).setOnClickListener(DispatchingClickListener(this, 13))
        // Starts collapsed, so the field and the clear button stay hidden until the icon is
        // tapped.
        collapse()
    }

    fun expand() {
        isExpanded = true
        findViewById<EditText>(R.id.search).show()
        findViewById<View>(R.id.clear).show()
        findViewById<EditText>(R.id.search).requestFocus()
    }

    fun collapse() {
        isExpanded = false
        findViewById<EditText>(R.id.search).apply { hideKeyboard(); gone() }
        findViewById<View>(R.id.clear).gone()
    }
}
