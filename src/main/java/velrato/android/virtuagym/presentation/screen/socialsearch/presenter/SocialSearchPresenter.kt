package velrato.android.virtuagym.presentation.screen.socialsearch.presenter

import app.velrano.SocialSearchItemClickAction
import rx.subjects.PublishSubject
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem

/** Social search: a tapped user or group is returned to the caller in selection mode, else its profile is opened. */
class SocialSearchPresenter(val view: View, val navigator: Navigator) {

    interface View {
        fun isSelectionMode(): Boolean
        fun returnSelectedItem(json: String, resultCode: Int)
    }

    val userClicks: PublishSubject<UserListItem> = PublishSubject.create()
    val groupClicks: PublishSubject<SearchGroupsItem> = PublishSubject.create()

    init {
        // A PublishSubject keeps no past clicks, so only clicks after these subscriptions are
        // handled; action 0 takes users and action 1 takes groups.
        userClicks.subscribe(SocialSearchItemClickAction(this, 0))
        groupClicks.subscribe(SocialSearchItemClickAction(this, 1))
    }
}
