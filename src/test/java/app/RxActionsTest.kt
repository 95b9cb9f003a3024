/*
 * Checks presenters, a fragment and a card that take rx Single or PublishSubject sources, and how
 * each one updates its view on success, on empty results and on errors. Assertions follow each
 * call directly, with no looper idling, so the tests rely on the sources delivering on the calling
 * thread. Fakes of the presenter view interfaces record what the presenters push into them.
 */
package app

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.Single
import rx.subjects.PublishSubject
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.ClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.presenter.SearchGroupsPresenter
import velrato.android.virtuagym.presentation.screen.socialsearch.presenter.SocialSearchPresenter
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard

@RunWith(RobolectricTestRunner::class)
class RxActionsTest {

    /**
     * Shared host for these tests. The coaching fragment is added to it, the statistics card
     * becomes its content, and its shadow is read for profile launches.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** The group search screen's list and empty state. */
    private class GroupsList(val filter: Boolean) : SearchGroupsPresenter.View {
        // Mirrors the result list: setItems replaces its contents and addItems appends, so
        // page-by-page loading shows up here.
        val items = ArrayList<SearchGroupsItem>()
        // Set by showEmptyState and cleared by hideEmptyState; the test also clears it by hand.
        var empty = false
        // Chosen per fake. With true, the presenter is expected to drop some groups from the
        // results.
        override fun shouldFilterGroups() = filter
        override fun hideEmptyState() { empty = false }
        override fun showEmptyState() { empty = true }
        override fun showResultList() = Unit
        override fun hideResultList() = Unit
        override fun setItems(items: List<SearchGroupsItem>) { this.items.clear(); this.items.addAll(items) }
        override fun addItems(items: List<SearchGroupsItem>) { this.items.addAll(items) }
    }

    /**
     * Only group 1 has both flags true, and it is the one group kept when filtering.
     */
    private val groups = listOf(Group(1, "Runners", null, true, true), Group(2, "Lifters", null, false, true), Group(3, "Old", null, true, false))

    @Test
    fun groupSearchListsPagesOrNoResults() {
        val list = GroupsList(filter = false)
        val presenter = SearchGroupsPresenter(list)
        // Page 1 replaces the list, so all three groups appear in order. Page 2 later appends
        // group 4 after them.
        presenter.showGroups(1, Single.just(groups))
        assertEquals(listOf(1L, 2L, 3L), list.items.map { it.id })
        assertEquals(true, list.items[0].isMember)
        presenter.showGroups(2, Single.just(listOf(Group(4, "Swimmers"))))
        assertEquals(listOf(1L, 2L, 3L, 4L), list.items.map { it.id })
        // A failed later page keeps what is already listed and does not show the empty state.
        presenter.showGroups(2, Single.error(RuntimeException("offline")))
        assertEquals(false, list.empty)

        // On page 1, both an empty result and an error show the empty state.
        presenter.showGroups(1, Single.just(emptyList()))
        assertTrue(list.empty)
        // Reset so the next assertion proves that the error itself sets the flag again.
        list.empty = false
        presenter.showGroups(1, Single.error(RuntimeException("offline")))
        assertTrue(list.empty)

        val members = GroupsList(filter = true)
        SearchGroupsPresenter(members).showGroups(1, Single.just(groups))
        assertEquals(listOf(1L), members.items.map { it.id })
    }

    @Test
    fun socialSearchReturnsThePickOrOpensTheProfile() {
        val returned = ArrayList<Pair<String, Int>>()
        // Read each time a click arrives, so flipping it mid-test switches the presenter from
        // returning picks to opening profiles.
        var selecting = true
        val presenter = SocialSearchPresenter(object : SocialSearchPresenter.View {
            override fun isSelectionMode() = selecting
            override fun returnSelectedItem(json: String, resultCode: Int) { returned.add(json to resultCode) }
        }, CommonInjector.get().navigator())
        val user = UserListItem(7, "Ann")
        val group = SearchGroupsItem(9, "Runners", null, 0, true)
        presenter.userClicks.onNext(user)
        presenter.groupClicks.onNext(group)
        // In selection mode a click hands back the clicked item as Gson JSON, with 601 for users
        // and 602 for groups.
        assertEquals(listOf(Gson().toJson(user) to 601, Gson().toJson(group) to 602), returned)

        selecting = false
        presenter.userClicks.onNext(user)
        val profile = shadowOf(activity).nextStartedActivity
        // Outside selection mode, a user click starts the user profile screen with the user's id 7
        // as the id extra. The launch is read from the test activity's shadow.
        assertEquals(Navigator.USER_PROFILE to 7L, profile.component!!.className to profile.getLongExtra(Navigator.EXTRA_ID, 0))
        presenter.groupClicks.onNext(group)
        assertEquals(Navigator.GROUP_PROFILE, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun coachingRefreshHidesTheLoaderWhenItEnds() {
        val fragment = ClientCoachingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val request = PublishSubject.create<Int>()
        // The PublishSubject has not emitted yet, so the request is still running and the loader
        // shows.
        fragment.refresh(request.toSingle())
        assertEquals(View.VISIBLE, fragment.loader.visibility)
        // toSingle emits only once the subject completes, so both onNext and onCompleted are
        // needed to end the request.
        request.onNext(1); request.onCompleted()
        assertEquals(View.GONE, fragment.loader.visibility)
        // A failed request is also expected to hide the loader.
        fragment.refresh(Single.error<Int>(RuntimeException("offline")))
        assertEquals(View.GONE, fragment.loader.visibility)
    }

    @Test
    fun statisticsCardShowsTheProfileCountsOrTheFallback() {
        val card = StatisticsCard(activity).also { activity.setContentView(it) }
        // Counts show as text in profile order. The ones that are zero or null are hidden, as the
        // visibility check shows.
        card.presenter.load(Single.just(UserProfile(3, null, 5, 0)))
        assertEquals(listOf("3", "0", "5", "0"), card.counts.map { it.text.toString() })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), card.counts.map { it.visibility })
        assertEquals(View.GONE, card.loader.visibility)
        assertEquals(View.VISIBLE, card.countsRow.visibility)

        // A null profile and a failed load both fall back to four zeros.
        listOf(Single.just<UserProfile?>(null), Single.error(RuntimeException("offline"))).forEach {
            card.presenter.load(it)
            assertEquals(listOf("0", "0", "0", "0"), card.counts.map { count -> count.text.toString() })
        }
    }
}
