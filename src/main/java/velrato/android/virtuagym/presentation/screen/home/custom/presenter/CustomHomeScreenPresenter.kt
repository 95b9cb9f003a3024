/*
 * Fills the home screen and chooses between a club-customised layout and a default layout, based
 * on clubFeatures.isCustomHomeScreenEnabled. The custom path styles the background from the
 * primary club's stored preferences, then queries the visible navigation tiles. It zips those
 * tiles with the club banners and passes the merged list to the view. The default path uses the
 * default interactor's primary color and a bundled drawable, loads only the banners, and sets the
 * column count. Every subscription goes into one CompositeSubscription. The view must be assigned
 * before loadHomeScreen or trackScreenView runs.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import android.graphics.Color
import com.google.android.datatransport.runtime.SharedHelpers
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.createQueryBuilder
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.extensions.toColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenClubInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenDefaultInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject
import rx.Single
import rx.subscriptions.CompositeSubscription

class CustomHomeScreenPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var syncBus: SyncBus
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var defaultChsInteractor: CustomHomeScreenDefaultInteractor
    @Inject
    lateinit var clubChsInteractor: CustomHomeScreenClubInteractor
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var userMapper: UserMapper
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View
    /**
     * Each call to loadHomeScreen adds one subscription here.
     */
    var subscriptions = CompositeSubscription()

    fun loadHomeScreen() {
        if (clubFeatures.isCustomHomeScreenEnabled) {
            // The stored hex gets a '#' prefix, and the club interactor's primary color is passed
            // to toColor as the fallback.
            view.setBackgroundColor(("#" + VelratoAppBase.prefs().getString("primary_club.homescreen_background_color", ""))
                    .toColor(clubChsInteractor.primaryColor.getColor()))
            if (VelratoAppBase.prefs().getBoolean("primary_club.use_background_image", false)) {
                val backgroundImage = VelratoAppBase.prefs().getString("primary_club.background_image", "")
                view.setBackgroundImage(backgroundImage)

                // Get the overlay color + opacity - if they exist!
                val overlayColor = ("#" + VelratoAppBase.prefs().getString("primary_club.background_overlay_color", ""))
                        .toColor(Color.TRANSPARENT)
                // NaN is the default when no opacity is stored, and it is passed to the view
                // unchanged.
                val overlayOpacity = VelratoAppBase.prefs().sharedPreferences.getFloat("primary_club.background_overlay_opacity", Float.NaN)
                view.setBackgroundOverlay(overlayColor, overlayOpacity)
            } else {
                // Without a background image, both the image and the overlay are cleared.
                view.hideBackgroundImage()
                view.clearBackgroundOverlay()
            }

            val interactor = clubChsInteractor
            val tileRepository = interactor.tileRepository
            // Visible, not deleted tiles of the primary club that have an app link, filtered on pro status
            val where = "  WHERE club_id = ${tileRepository.userDetails.getPrimaryClubId()}" +
                    " AND home_screen_visible = 1 AND deleted = 0 AND " +
                    (if (tileRepository.userDetails.isProUser()) "(pro_only = 0 OR pro_only = 1)" else "(pro_only = 0 OR pro_only = 2)") +
                    " AND app_link IS NOT NULL"
            // The where string already contains the WHERE keyword and is appended as it is. For a
            // pro user, pro_only may be 0 or 1; for anyone else, it may be 0 or 2.
            val builder = createQueryBuilder()
            builder.from("navigation_item")
            builder.appendWhere(where)
            builder.orderBy("home_screen_order ASC")
            // Each row is mapped to a CustomHomeScreenTileItem with the tile repository's mapper.
            val tiles = SharedHelpers.selectCursor(builder.build())
                    .map(MapCursorToEntitiesFunction<CustomHomeScreenTileItem>(tileRepository.mapper))
            // zip emits only after both the tile query and the banner load have succeeded, so
            // setItems receives tiles and banners merged by createListItems.
            val subscription = Single.zip(tiles, interactor.bannerInteractor.loadBanners()) { tileItems, banners ->
                interactor.createListItems(tileItems, banners)
            }
                    .applySchedulers()
                    .subscribeOnSuccess { items -> view.setItems(items) }
            subscriptions.add(subscription)
        } else {
            // The default path sets a plain color first, then the drawable, then an overlay of the
            // same primary color at 0.8 opacity.
            val primaryColor = defaultChsInteractor.primaryColor
            view.setBackgroundColor(primaryColor.getColor())
            view.setBackgroundResource(R.drawable.chs_default_background)
            view.setBackgroundOverlay(defaultChsInteractor.primaryColor.getColor(), 0.8f)
            val interactor = defaultChsInteractor
            subscriptions.add(interactor.bannerInteractor.loadBanners()
                    .map { banners -> interactor.createListItems(banners) }
                    .applySchedulers()
                    .subscribeOnSuccess { tiles ->
                view.setItems(tiles)
                // columns: 2 for freemium coaching, 3 otherwise
                val columnCount = if (clubFeatures.isFreemiumCoaching) 2 else 3
                // Only the default path sets a column count; the custom path leaves it as it was.
                view.setColumnCount(columnCount)
            })
        }
    }

    override fun trackScreenView() {
        // The HOME_CHS screen view is tracked only while the view reports itself active.
        if (view.isActive()) {
            analyticsInteractor.trackScreen(AnalyticsScreen.HOME_CHS)
        }
    }

    /**
     * The background setters and setItems are called from loadHomeScreen, and isActive is checked
     * when tracking the screen.
     */
    interface View {

        fun showLoading()
        fun hideLoading()
        fun showPrompt(status: String, isError: Boolean)

        fun isActive(): Boolean

        fun setItems(items: List<ListItem>)

        fun setColumnCount(columnCount: Int)

        fun setBackgroundImage(imageUrl: String)
        fun setBackgroundOverlay(overlayColor: Int, overlayOpacity: Float)
        fun clearBackgroundOverlay()
        fun hideBackgroundImage()
        fun setBackgroundColor(color: Int)
        fun setBackgroundResource(backgroundResource: Int)
    }
}
