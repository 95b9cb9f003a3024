/*
 * Bundles many unrelated UI actions into one Runnable, with caseIndex choosing which one runs, so
 * any of them can be posted and run later. run() casts the untyped target to the type its index
 * expects, so an index paired with the wrong object fails with a ClassCastException only when it
 * runs. Indices 0 to 9 each expect one target type, and any other index falls to the
 * NavigationItemView branch. Several cases read measured heights or positions, so they give useful
 * numbers only after the views have been laid out. The cases share no state; each reads views from
 * its own target.
 */
package ui.deferred

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Space
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.fadeIn
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.toPx
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.circlepageindicator.CirclePageIndicator
import velrato.android.common.presentation.widget.resizableviewpager.ResizableViewPager
import velrato.android.virtuagym.pro.wenterprisessl.R
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.SpinnerItemSelectedListener
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.settings.main.view.SettingsActivity
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemViewHolder
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationItemView
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.ParticleSystem
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import kotlin.math.max

/**
 * target is held as Any and cast only inside run(); caseIndex must match the type of target or the
 * cast throws.
 */
class DeferredUiRunnable(val target: Any, val caseIndex: Int) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> {
                val activity = target as ComposeNoteActivity
                // Focus goes to the message field first, so the keyboard brought up below is
                // attached to that field.
                activity.findViewById<EditText>(R.id.message).requestFocus()
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // SHOW_IMPLICIT with no hide flags toggles the keyboard through the input method
                // service, on top of the window state set above.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }

            1 -> {
                val presenter = target as ConnectionOverviewPresenter
                // Only asks the presenter to load; nothing is returned to this runnable.
                presenter.loadConnections()
            }

            2 -> {
                val holder = target as CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder
                // The listener is built around this holder, so each item's spinner reports
                // selections for its own item.
                holder.itemView.findViewById<AppCompatSpinner>(R.id.content_type_selector).onItemSelectedListener = SpinnerItemSelectedListener(holder)
            }

            3 -> {
                val activity = target as ProgressOverviewActivity
                // Index 1 is the second page; ViewPager clamps an index that is out of its page
                // range.
                activity.findViewById<ViewPager>(R.id.pager).currentItem = 1
            }

            4 -> {
                val activity = target as ScheduleEventDetailActivity
                // The out-of-range message goes through the activity's own showMessage helper.
                activity.showMessage(activity.getString(R.string.bluetooth_device_not_in_range))
            }

            5 -> {
                val activity = target as SettingsActivity
                // These are the menu rows whose heights are summed. Every id must resolve in the
                // layout, because a null entry would fail when the loop reads its visibility.
                val bottomViews = listOf<View>(
                    activity.findViewById(R.id.dev_settings),
                    activity.findViewById(R.id.account_settings),
                    activity.findViewById(R.id.player_settings),
                    activity.findViewById(R.id.notification_settings),
                    activity.findViewById(R.id.devices_connections_settings),
                    activity.findViewById(R.id.privacy_settings),
                    activity.findViewById(R.id.help_settings),
                    activity.findViewById(R.id.access_settings),
                    activity.findViewById(R.id.sync_settings),
                    activity.findViewById(R.id.logout_settings),
                    activity.findViewById(R.id.app_version)
                )

                var bottomMenuHeight = 0
                for (bottomView in bottomViews) {
                    // Only VISIBLE rows count; INVISIBLE and GONE rows add nothing to the sum.
                    if (bottomView.visibility == View.VISIBLE) {
                        bottomMenuHeight += bottomView.measuredHeight
                    }
                }
                // Spacer height is scroll view height minus the visible rows minus the status bar,
                // e.g. 1800 - 1500 - 75 = 225 px.
                val spaceHeight =
                    activity.findViewById<NestedScrollView>(R.id.scroll_view).measuredHeight - bottomMenuHeight - activity.getStatusBarHeight()

                val layoutParams = activity.findViewById<Space>(R.id.empty_spacing).layoutParams as ConstraintLayout.LayoutParams
                // Clamped at zero so that a menu taller than the scroll view gives an empty spacer
                // instead of a negative height, e.g. 1800 - 1900 - 75 = -175 becomes 0.
                layoutParams.height = max(spaceHeight, 0)
                // Assigning the params back makes the Space request a new layout with the new
                // height.
                activity.findViewById<Space>(R.id.empty_spacing).layoutParams = layoutParams
            }

            6 -> {
                val activity = target as TrainingSummaryActivity
                val metrics = DisplayMetrics()
                // Screen width in pixels comes from the default display and is used to center the
                // burst horizontally.
                activity.windowManager.defaultDisplay.getMetrics(metrics)
                val screenWidth = metrics.widthPixels
                val particleSystem = ParticleSystem(activity.findViewById<KonfettiView>(R.id.confetti))
                // Particles take the activity's primary and accent colors, fly in any direction
                // from 0 to 360 degrees at speeds from 6 to 12, fade out, and are squares or
                // circles of size 12.
                particleSystem.addColors(activity.primaryColor.getColor(), activity.accentColor.getColor())
                    .setDirection(0.0, 360.0)
                    .setSpeed(6f, 12f)
                    .setFadeOutEnabled(true)
                    .addShapes(Shape.Square, Shape.Circle)
                    .addSizes(Size(12))
                // The emission box is 64 dp wide around the screen center; e.g. a width of 1080
                // gives an anchor of 540, and at 3 px per dp x runs from 444 to 636.
                val anchorPointX = (screenWidth / 2).toFloat()
                val minX = anchorPointX - activity.dimensionConverter.dpToPx(32f)
                val maxX = anchorPointX + activity.dimensionConverter.dpToPx(32f)
                // Vertically the particles start between the guideline's y plus 16 and plus 30,
                // both converted with toPx, which is a separate converter from dpToPx above.
                val anchorPointY = activity.findViewById<Guideline>(R.id.guideline).y + 16.toPx(activity)

                val laserMaxY = activity.findViewById<Guideline>(R.id.guideline).y + 30.toPx(activity)

                particleSystem.setPosition(minX, maxX, anchorPointY, laserMaxY)
                // Emits 150 particles at once rather than as a continuous stream.
                particleSystem.burst(150)

                // Play the orchestra sound if sound effects are enabled.
                activity.getAudioPlayer().apply {
                    // Sound loading always starts; only playback depends on the sound.effects
                    // preference, which counts as true when unset.
                    startLoadSound()
                    if (VelratoAppBase.getAppBase().getBooleanPreference("sound.effects", true)) {
                        playSound(soundPlayer, getContext().getString(R.string.assetpath_audio_orchestra))
                    }
                }

                activity.onCelebrationStarted()

                // The share button fades in only after the burst, the sound and
                // onCelebrationStarted.
                activity.findViewById<BrandAwareRaisedButton>(R.id.share_results_button).fadeIn()
            }

            7 -> {
                val holder = target as WorkoutDetailHeaderItemViewHolder
                // With saving turned off, the pager does not restore its own page when the
                // hierarchy's saved state is restored.
                holder.itemView.findViewById<ResizableViewPager>(R.id.view_pager).setSaveEnabled(false)
                // The adapter is set before the indicator is bound below, because setViewPager
                // reads the pager's adapter.
                holder.itemView.findViewById<ResizableViewPager>(R.id.view_pager).adapter = holder.tabAdapter
                // Fill and stroke both use the holder's primary color, so filled and outlined dots
                // match.
                holder.itemView.findViewById<CirclePageIndicator>(R.id.indicator).setFillColor(holder.primaryColor.getColor())
                holder.itemView.findViewById<CirclePageIndicator>(R.id.indicator).setStrokeColor(holder.primaryColor.getColor())
                holder.itemView.findViewById<CirclePageIndicator>(R.id.indicator).setViewPager(holder.itemView.findViewById<ResizableViewPager>(R.id.view_pager))
                // Starts the indicator on the first page.
                holder.itemView.findViewById<CirclePageIndicator>(R.id.indicator).setCurrentItem(0)
            }

            8 -> {
                (target as CalendarDayPageFragment).view?.findViewById<RecyclerView>(R.id.list)?.run {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Changing height on the existing params object does not lay the view out
                    // again by itself, so a layout is requested here.
                    requestLayout()
                }
            }

            9 -> {
                val activity = target as HeaderImageViewActivity
                // Top padding is the cover image height minus the list's y minus the card spacing,
                // e.g. 600 - 100 - 16 = 484 px, so the content starts just under the cover; toInt
                // drops any fraction.
                val listAndScrollViewPadding = activity.findViewById<ImageView>(R.id.cover_image).measuredHeight.toFloat() - activity.findViewById<RecyclerView>(R.id.list).y - (activity.resources.getDimensionPixelSize(R.dimen.workout_card_spacing))
                val list = activity.findViewById<RecyclerView>(R.id.list)
                // Only the top padding changes; the other three sides keep their current values.
                list.setPadding(list.paddingLeft, listAndScrollViewPadding.toInt(), list.paddingRight, list.paddingBottom)
                val scrollView = activity.findViewById<NestedScrollView>(R.id.scroll_view)
                // The scroll view gets the same top padding as the list.
                scrollView.setPadding(scrollView.paddingLeft, listAndScrollViewPadding.toInt(), scrollView.paddingRight, scrollView.paddingBottom)
            }

            else -> {
                // Any index other than 0 to 9 lands here, so target must be a NavigationItemView.
                val navigationItemView = target as NavigationItemView
                val iconMinSize = navigationItemView.resources.getDimension(R.dimen.min_navigation_icon_size)
                // The icon is hidden when its laid-out height is below the minimum; before layout
                // its height is 0, which also hides it.
                if (navigationItemView.findViewById<ImageView>(R.id.navigation_icon).height < iconMinSize) {
                    navigationItemView.findViewById<ImageView>(R.id.navigation_icon).hide()
                }
            }
        }
    }

}
