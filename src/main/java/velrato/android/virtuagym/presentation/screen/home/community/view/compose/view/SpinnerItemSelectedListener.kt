/*
 * The compose row's view holder keeps the picked spinner position in contentType, which this
 * listener writes.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.compose.view

import android.view.View
import android.widget.AdapterView

/** Keeps the content type picked in the compose row's spinner. */
class SpinnerItemSelectedListener(private val holder: CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        holder.contentType = position
    }

    /**
     * Clearing the selection keeps the last position.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
