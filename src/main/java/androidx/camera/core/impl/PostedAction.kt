/*
 * Runs one short, deferred UI change on a button, custom view, view holder, fragment or activity,
 * picked by an integer id, so one Runnable class can be posted for many unrelated screens. The
 * caller builds it with a target and an id and posts it. When it runs, it casts the target to the
 * type that id expects and disables a button, rebinds a checkbox, scrolls to a computed offset,
 * links tabs or draws link graphics. Nothing is kept between runs except the two constructor
 * fields. Many branches look views up by id when they run, so the target's layout must be inflated
 * by then.
 */
package androidx.camera.core.impl

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.extensions.show
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.selection.Selectable
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.confirmation.view.ConfirmationView
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.inappwebview.VideoEnabledWebView
import velrato.android.common.presentation.widget.resizableviewpager.ResizableViewPager
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.editor.view.ActivityEditorStrengthView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineItemView
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineView
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderAnimatorHandler
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.pro.wenterprisessl.R

import kotlin.math.roundToInt

import listeners.CheckedChangeDispatcher

/**
 * Runs one of several posted actions on [target], chosen by [actionId].
 */
class PostedAction(@JvmField val target: Any, @JvmField val actionId: Int)
    : Runnable {
    /**
     * Every branch reads or changes views, so this must run on the main thread like any other
     * Android view access.
     */
    override fun run() {
        // The action is picked only by actionId, and each branch casts target to its own type, so
        // an id paired with a target of a different type throws ClassCastException when run. Every
        // unlisted id falls through to the AddClientAdvancedInfoFragment case (posted as 29).
        when (this.actionId) {
            // Sets isEnabled to false, then swaps the text, stroke and background colours to the
            // disabled and transparent resources. Each colour is resolved against the button's own
            // context, so the button looks disabled as well as being disabled.
            12 -> {
                target as MaterialButton
                target.isEnabled = false
                target.setTextColor(ContextCompat.getColor(target.context, R.color.button_text_disabled))
                target.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(target.context, R.color.transparent)))
                target.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(target.context, R.color.button_background_disabled)))
            }
            13 ->
                (target as ProgressCard).refresh()
            14 -> {
                target as FilterEquipmentBottomSheetFragment
                // scrollToPosition jumps straight to the first item without animating.
                target.list.scrollToPosition(0)
            }
            15 ->
                ConfirmationView.refreshState(target as ConfirmationView)
            // onHideCustomView is called only when a chrome client is set, and with none this
            // branch does nothing.
            16 ->
                if ((target as VideoEnabledWebView).videoEnabledWebChromeClient != null) {
                    target.videoEnabledWebChromeClient!!.onHideCustomView()
                }
            17 -> {
                target as TrainingDetailsActivityItemViewHolder

                // The listener is removed before setChecked and attached again afterwards. Setting
                // the state from the bound item therefore does not reach the dispatcher as if the
                // user had tapped the box.
                target.itemView.findViewById<BrandAwareCheckBox>(androidx.appcompat.R.id.checkbox).setOnCheckedChangeListener(null)
                target.itemView.findViewById<BrandAwareCheckBox>(androidx.appcompat.R.id.checkbox).setChecked(target.item.isCheckBoxChecked)
                target.itemView.findViewById<BrandAwareCheckBox>(androidx.appcompat.R.id.checkbox).setOnCheckedChangeListener(CheckedChangeDispatcher(target, 0))
            }
            18 -> {
                target as ActivityEditorStrengthView

                // Drop the surplus rows from the end.
                repeat(target.childCount - target.data.sets.size) {
                    // childCount is read again on each pass, so each pass removes the current last
                    // child. For example, 5 children and 3 sets removes index 4, then 3. A count
                    // of zero or less runs no passes.
                    target.removeViewAt(target.childCount - 1)
                }
            }
            // The listener is optional, and with none set the safe call makes this a no-op.
            19 ->
                (target as AdjustResizeKeyboardScrollViewHelper).keyboardChangeListener?.onKeyboardChanged()
            20 -> {
                target as ActivityPlayerTimelineView

                var x: Float
                // In item mode, itemIndex picks the child. When that item view has more than one
                // child, the x of the subItemIndex child is added, because a child's x is relative
                // to its parent. For example, an item at 300 px with a sub item at 40 px gives x =
                // 340.
                if (target.useItemPosition) {
                    val currentActivityView = target.findViewById<LinearLayout>(R.id.activity_list).getChildAt(target.itemIndex)
                    x = currentActivityView.x

                    if (currentActivityView is ActivityPlayerTimelineItemView) {
                        if (currentActivityView.childCount > 1) {
                            val childView = currentActivityView.getChildAt(target.subItemIndex)
                            x += childView.x
                        }
                    }
                } else {
                    // Otherwise activityIndex picks the child, and only that child's own x is
                    // used.
                    val currentActivityView = target.findViewById<LinearLayout>(R.id.activity_list).getChildAt(target.activityIndex)
                    x = currentActivityView.x
                }

                // With a 48 px item size and a 16 px keyline, an x of 340 scrolls to 276.
                val timelineItemSize = target.resources.getDimensionPixelSize(R.dimen.timeline_item_size)
                val keyLine1Spacing = target.resources.getDimensionPixelSize(R.dimen.keyline1)

                // Offset by one item size plus the keyline spacing.
                target.findViewById<HorizontalScrollView>(R.id.scroll_view).smoothScrollTo(x.toInt() - (timelineItemSize + keyLine1Spacing), 0)
            }
            21 -> {
                target as WorkoutDetailHeaderItemViewHolder

                // Turning off saving means this pager keeps no instance state of its own across
                // save and restore. The adapter is set next, then the tab layout is linked to the
                // pager and its indicator tinted with the accent colour.
                target.itemView.findViewById<ResizableViewPager>(R.id.view_pager).isSaveEnabled = false
                target.itemView.findViewById<ResizableViewPager>(R.id.view_pager).adapter = target.tabAdapter
                target.itemView.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(target.itemView.findViewById<ResizableViewPager>(R.id.view_pager))
                target.itemView.findViewById<TabLayout>(R.id.tab_layout).setSelectedTabIndicatorColor(target.accentColor.getColor())
            }
            22 -> {
                target as CanSelectLinkedActivitiesItemViewHolder

                // Follows the same detach, set, reattach order as the training details checkbox,
                // here with dispatcher code 3. The item must be Selectable or the cast throws.
                target.view.findViewById<BrandAwareCheckBox>(R.id.linked_activities_checkbox).show()
                target.view.findViewById<BrandAwareCheckBox>(R.id.linked_activities_checkbox).setOnCheckedChangeListener(null)
                target.view.findViewById<BrandAwareCheckBox>(R.id.linked_activities_checkbox).isChecked = (target.item as Selectable).getIsCheckBoxChecked()
                target.view.findViewById<BrandAwareCheckBox>(R.id.linked_activities_checkbox).setOnCheckedChangeListener(CheckedChangeDispatcher(target, 3))
            }
            23 -> {
                target as LinkedActivitiesItemViewHolder

                // The top y of each laid out item view.
                val itemTops = mutableListOf<Int>()

                // The length of the connecting line.
                var lineLength = 0

                // Only holders that are currently laid out are found. Any position that is off
                // screen or not yet bound returns null and is skipped, which leaves itemTops shorter
                // than itemCount.
                for (position in 0 until target.listAdapter.itemCount) {
                    // An adapter position maps to a holder only while that holder is attached to
                    // the list.
                    val holder = target.itemView.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(position)

                    if (holder != null) {
                        val itemTop = holder.itemView.y.roundToInt()
                        itemTops.add(itemTop)
                        // lineLength is overwritten for each holder found, so it ends as the
                        // guide's y plus the top of the last laid out item. For example, a last
                        // top of 400 and a guide at 30 give 430. The guide's y is relative to its
                        // own item.
                        val guide = holder.itemView.findViewById<View>(R.id.guide).y.roundToInt()
                        lineLength = guide + itemTop
                    }
                }

                // Only draw once every item has been laid out.
                if (target.listAdapter.itemCount == itemTops.size) {
                    // The dp sizes are converted to pixels: the line starts 16 dp down at x 64 dp
                    // and is 2 dp wide.
                    val lineY = target.dimensionConverter.dpToPx(16f)
                    val lineX = target.dimensionConverter.dpToPx(64f)
                    val lineWidth = target.dimensionConverter.dpToPx(2f)

                    val line = ImageView(target.itemView.context, null)
                    line.setBackgroundResource(R.drawable.linked_activities_line)

                    // The background is a layer list whose first layer must be a GradientDrawable,
                    // or these casts throw.
                    val layerDrawable = line.background as LayerDrawable
                    val gradientDrawable = layerDrawable.getDrawable(0) as GradientDrawable
                    // Gives a dashed stroke 3 px wide in the accent colour, with 5 px dashes and 3
                    // px gaps.
                    gradientDrawable.setStroke(3, target.accentColor.getColor(), 5f, 3f)

                    line.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    line.setX(lineX.toFloat())
                    line.y = lineY.toFloat()
                    line.layoutParams = RelativeLayout.LayoutParams(lineWidth, lineLength)

                    target.itemView.findViewById<RelativeLayout>(R.id.link_container).addView(line)

                    val iconSize = target.dimensionConverter.dpToPx(16f)
                    // The loop starts at index 1, so a connector goes at the top of every item
                    // except the first, which puts one at each join between two neighbouring
                    // items.
                    for (index in 1 until itemTops.size) {
                        // Places the icon's right edge at 72 dp. With a 16 dp icon its left edge
                        // is at 56 dp, so the icon straddles the 64 dp line.
                        val x = target.dimensionConverter.dpToPx(72f) - iconSize
                        // This centres the icon on the item's top edge. For example, with iconSize
                        // 48 px and the item at y 200, connectorY is 200 - 24 = 176.
                        val connectorY = itemTops[index] - (iconSize / 2f).roundToInt()

                        val connector = BrandAwareImageView(target.itemView.context, null)
                        connector.setImageResource(R.drawable.ic_link_variant)
                        connector.shouldApplyBrandColor = true
                        connector.x = x.toFloat()
                        connector.y = connectorY.toFloat()
                        connector.layoutParams = RelativeLayout.LayoutParams(iconSize, iconSize)

                        // The divider is a 1 dp white strip at the line's x, with the connector's
                        // y and height. It is added before the connector, so the icon is drawn
                        // over it.
                        val divider = ImageView(target.itemView.context)
                        val dividerX = target.dimensionConverter.dpToPx(64f)
                        divider.x = dividerX.toFloat()
                        divider.y = connector.y
                        divider.layoutParams = RelativeLayout.LayoutParams(target.dimensionConverter.dpToPx(1f), iconSize)
                        divider.setBackgroundColor(Color.WHITE)

                        target.itemView.findViewById<RelativeLayout>(R.id.link_container).addView(divider)
                        target.itemView.findViewById<RelativeLayout>(R.id.link_container).addView(connector)
                    }
                }
            }
            24 -> {
                target as MonthCalendarBottomSheetFragment

                // view is nullable, so the !! throws if the fragment has no view when this runs.
                // Input is switched on only when it is currently off.
                if (!target.view?.findViewById<ViewPager2>(R.id.view_pager)!!.isUserInputEnabled) {
                    target.view?.findViewById<ViewPager2>(R.id.view_pager)!!.isUserInputEnabled = true
                }
            }
            25 -> {
                target as ActivityPlayerPageFragment

                // isReady is set before the presenter is used. The definition is wrapped in an
                // ActivityInfo whose first argument is null. Content is cleared on both paths, and
                // the info container is shown with that info only when shouldShowInfo returns
                // true.
                target.isReady = true
                val presenter = target.presenter
                val activityTemplateDefinition = presenter.activityDefinition
                val activityTemplate = ActivityInfo(null, activityTemplateDefinition)
                if (presenter.shouldShowInfo()) {
                    presenter.view.clearContent()
                    presenter.view.showInfoContainer()
                    presenter.view.showActivityInfo(activityTemplate)
                } else {
                    presenter.view.clearContent()
                    presenter.view.hideInfoContainer()
                }
            }
            26 -> {
                target as ChallengeDetailActivity

                // Tabs are built from the pager's adapter first. Icons are then set from
                // tabResources by position only when there are exactly 2 or 3 tabs. Any other
                // count leaves the tabs without icons.
                target.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(target.findViewById(R.id.pager))

                if (target.findViewById<TabLayout>(R.id.tab_layout).tabCount == 2) {
                    target.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.setIcon(ChallengeDetailActivity.tabResources[0])
                    target.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.setIcon(ChallengeDetailActivity.tabResources[1])
                } else if (target.findViewById<TabLayout>(R.id.tab_layout).tabCount == 3) {
                    target.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.setIcon(ChallengeDetailActivity.tabResources[0])
                    target.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.setIcon(ChallengeDetailActivity.tabResources[1])
                    target.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)?.setIcon(ChallengeDetailActivity.tabResources[2])
                }
            }
            27 ->
                (target as ClubFinderAnimatorHandler).playOpeningAnimation()
            28 -> {
                target as AddClientActivity

                val presenter = target.presenter
                // With no contact details, nothing is filled in. Last and first names are set as
                // given. Birth date, phone and email are each set only when non-null, so a missing
                // value leaves that field as it was.
                val contactDetails = presenter.view.getContactDetails()

                contactDetails?.let { contact ->
                    val basicInfoView = presenter.view.getBasicInfoView()
                    basicInfoView.setLastName(contact.lastName)
                    basicInfoView.setFirstName(contact.firstName)

                    contact.birthDate?.let {
                        basicInfoView.setBirthDate(it)
                    }

                    contact.phoneNumber?.let {
                        basicInfoView.setPhoneNumber(it)
                    }

                    contact.email?.let {
                        basicInfoView.setEmail(it)
                    }

                    // Street, zipcode and city go to the address presenter instead of the basic
                    // info view. Each follows the same rule of being set only when present.
                    val addressPresenter = presenter.view.getAddressPresenter()

                    contact.streetName?.let {
                        addressPresenter.setStreetName(it)
                    }

                    contact.zipcode?.let {
                        addressPresenter.setZipcode(it)
                    }

                    contact.city?.let {
                        addressPresenter.setCity(it)
                    }
                }
            }
            else -> {
                // Every id not matched above ends up here. The scroll view scrolls so that the
                // bank form's top reaches the top of the viewport. That top is measured in the
                // coordinates of the form's parent.
                target as AddClientAdvancedInfoFragment

                target.view?.findViewById<ScrollView>(R.id.scrollview)!!.smoothScrollTo(0, target.view?.findViewById<CoachClientBankForm>(R.id.bank_form)!!.top)
            }
        }
    }
}
