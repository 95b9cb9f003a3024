package velrato.android.virtuagym.presentation.screen.socialsearch._page.group.presenter

import app.garnerix.GroupsLoadAction
import rx.Single
import rx.Subscription
import rx.functions.Action1
import velrato.android.common.domain.model.group.Group
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem

/** Lists the groups a search finds, page by page; the first page replaces the list, later pages add to it. */
class SearchGroupsPresenter(val view: View) {

    interface View {
        /** Only the active groups the user is member of are listed. */
        fun shouldFilterGroups(): Boolean
        fun hideEmptyState()
        fun showEmptyState()
        fun showResultList()
        fun hideResultList()
        fun setItems(items: List<SearchGroupsItem>)
        fun addItems(items: List<SearchGroupsItem>)
    }

    /** Shows [page] of the search result that [groups] loads. */
    @Suppress("UNCHECKED_CAST")
    fun showGroups(page: Int, groups: Single<List<Group>>): Subscription =
        groups.subscribe(GroupsLoadAction(this, page, 0), GroupsLoadAction(this, page, 1) as Action1<Throwable>)

    fun showNoResults() {
        view.hideResultList()
        view.showEmptyState()
    }
}
