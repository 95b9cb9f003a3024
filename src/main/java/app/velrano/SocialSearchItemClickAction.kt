/*
 * Handles a click on a social search result: mode 0 expects a user item and any other mode a group
 * item. In selection mode the item is turned into JSON with Gson and returned with code 601 for
 * users or 602 for groups. Otherwise the navigator opens the matching user or group profile.
 */
package app.velrano

import com.google.gson.Gson
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.socialsearch.presenter.SocialSearchPresenter
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import rx.functions.Action1

class SocialSearchItemClickAction(val presenter: SocialSearchPresenter, val mode: Int) : Action1<Any?> {

    override fun call(item: Any?) {
        when (mode) {
            0 -> {
                (item as UserListItem).let {
                    if (presenter.view.isSelectionMode()) {
                        val itemJson = Gson().toJson(it)
                        presenter.view.returnSelectedItem(itemJson, 601)
                    } else {
                        presenter.navigator.openUserProfile(it.id)
                    }
                }
            }
            else -> {
                (item as SearchGroupsItem).let {
                    if (presenter.view.isSelectionMode()) {
                        val itemJson = Gson().toJson(it)
                        presenter.view.returnSelectedItem(itemJson, 602)
                    } else {
                        presenter.navigator.openGroupProfile(it.id)
                    }
                }
            }
        }
    }
}
