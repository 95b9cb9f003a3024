/*
 * Rx callback for one page of group search results. Mode 0 turns the loaded groups into list
 * items, drops some when the view asks for filtering, then replaces the list for page 1 or appends
 * for later pages. Any other mode ignores the result and shows the no-results state, but only for
 * page 1.
 */
package app.garnerix

import velrato.android.common.domain.model.group.Group
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.presenter.SearchGroupsPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import rx.functions.Action1
import java.util.ArrayList

class GroupsLoadAction(
        val presenter: SearchGroupsPresenter,
        val page: Int,
        val mode: Int
) : Action1<Any?> {

    override fun call(result: Any?) {
        when (mode) {
            0 -> {
                (result as List<Group>).let { response ->
                    val items = ArrayList<SearchGroupsItem>()
                    // Read once before the loop, so every group on this page is filtered by the
                    // same setting.
                    val filterGroups = presenter.view.shouldFilterGroups()
                    response.forEach {
                        val item = SearchGroupsItem(
                                it.remoteId,
                                it.name,
                                it.imageUrl,
                                R.drawable.placeholder_group_small,
                                it.isMember()
                        )
                        // With filtering on, a group is kept only if the user is a member and it
                        // is active, so an inactive group the user belongs to is dropped.
                        if (filterGroups) {
                            if (it.isMember() && it.isActive) {
                                items.add(item)
                            }
                        } else {
                            items.add(item)
                        }
                    }

                    // Show results
                    if (page == 1) {
                        // If filtering removes every group on page 1, the view shows the
                        // no-results state rather than an empty list.
                        if (!items.isEmpty()) {
                            presenter.view.hideEmptyState()
                            presenter.view.showResultList()
                            presenter.view.setItems(items)
                        } else {
                            presenter.showNoResults()
                        }
                    } else {
                        // Later pages are appended even when empty, so results already on screen
                        // stay.
                        presenter.view.addItems(items)
                    }
                }
            }
            else -> {
                // Results already shown for earlier pages are left in place.
                if (page == 1) {
                    presenter.showNoResults()
                }
            }
        }
    }
}
