/*
 * One click listener class serves many screens: each instance pairs a target object with an
 * integer case id, and onClick casts the target to the type that case expects before running the
 * action on it. Because the target is stored as Any, a wrong pairing of id and target only fails,
 * with ClassCastException, when the view is clicked. Case 2 adapts any lambda taking a View, and
 * every id outside 0 to 28 falls to the last branch, which removes a strength set. The
 * profile-editing cases start asynchronous updates and hand their outcome to separate success and
 * error handler objects.
 */
package app.ui.click

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.camera.core.impl.ProfileUpdateErrorAction
import androidx.recyclerview.widget.RecyclerView
import callbacks.ProfileUpdateCallback
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBar
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientImage
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItemDelegateAdapter
import velrato.android.common.presentation.progress.overview.metrics.view.ProgressMetricsFragment
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentAdapter
import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.dialog.base.SingleButtonDialog
import velrato.android.common.presentation.widget.dialog.confirmationpro.ConfirmationProDialog
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption
import velrato.android.common.presentation.widget.userProfile.EditNameDialog
import velrato.android.common.presentation.widget.userProfile.EditUserEmailDialog
import velrato.android.common.presentation.widget.userProfile.EditUsernameDialog
import velrato.android.features.achievements.presentation.AchievementBus
import velrato.android.features.achievements.presentation.view.AchievementViewHolder
import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog
import velrato.android.features.habits.presentation.dialog.HabitIntroductionDialog
import velrato.android.features.habits.presentation.screen.history.view.HabitsOverviewActivity
import velrato.android.features.habits.presentation.widget.habitplanoverview.view.HabitPlanOverviewWidget
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planheader.PlanHeaderViewHolder
import velrato.android.ui.activity.presentation.screen.activity.editor.view.StrengthSetRowView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.StrengthActivityEditorActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import handlers.NameUpdateCallback
import kotlin.math.min

/**
 * Shared click listener; [caseId] selects which click action runs on [target].
 */
class DispatchingClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
	/**
	 * The clicked view is passed on only in case 2; all other branches act on the target alone.
	 */
	override fun onClick(view: View) {
		when (caseId) {
			0 -> {
				(target as CoachSelectedClientBottomBar).apply {
					presenter.navigator.navigateToCoachHome(true)
				}
			}
			// Two different widgets trigger the same coach-home navigation as case 0.
			1 -> {
				(target as CoachSelectedClientImage).apply {
					presenter.navigator.navigateToCoachHome(true)
				}
			}
			2 -> {
				// Erasure means the cast checks only that the target is a one-argument function,
				// so a lambda built for another parameter type fails on invoke instead.
				@Suppress("UNCHECKED_CAST")
				(target as (View) -> Unit).invoke(view)
			}
			3 -> {
				(target as ProgressTrackerDetailActivity).apply {
					// The list is scrolled to its first item before the selector's dropdown is
					// opened.
					findViewById<RecyclerView>(R.id.list).scrollToPosition(0)
					findViewById<AppCompatSpinner>(R.id.content_type_selector).performClick()
				}
			}
			4 -> {
				(target as ProgressDetailListItemDelegateAdapter.ViewHolder).apply {
					// The checkbox is looked up by the AppCompat library's id, not the app's.
					// Inverting its current state means each click flips it.
					itemView.findViewById<BrandAwareCheckBox>(androidx.appcompat.R.id.checkbox).apply {
						isChecked = !isChecked
					}
				}
			}
			5 -> {
				(target as ProgressMetricsFragment).apply {
					// The fragment's view is null when no view hierarchy exists, so the not-null
					// assertion throws if a click arrives then.
					this.view?.findViewById<AppCompatSpinner>(R.id.content_type_selector)!!.performClick()
				}
			}
			6 -> {
				(target as ProgressMetricsSelectorActivity).apply {
					presenter.apply {
						// The selection is cleared on the view, and the presenter is flagged as
						// changed in the same step.
						this.view.onClearSelection()
						hasChanges = true
					}
				}
			}
			7 -> {
				(target as FilterEquipmentAdapter.ViewHolder).apply {
					listener.onItemClicked(item)
				}
			}
			8 -> {
				(target as GrantAccessSettingsActivity).apply {
					presenter.apply {
						// The switch state picks the prompt: checked asks to revoke access,
						// unchecked to grant it.
						if (findViewById<BrandAwareSwitch>(R.id.grant_access_switch).isChecked) {
							this.view.showRevokeAccessPrompt()
						} else {
							this.view.showGrantAccessPrompt()
						}
					}
				}
			}
			9 -> {
				(target as ProgressCard).apply {
					presenter.progressNavigator.navigateToDetail()
				}
			}
			10 -> {
				(target as SingleButtonDialog).apply {
					// The dialog passes itself as the argument of its own button handler.
					onButtonClicked(target)
				}
			}
			11 -> {
				(target as ConfirmationProDialog).apply {
					// The listener runs before dismiss, so it is called while the dialog is still
					// open.
					listener.onOkClicked(dialog)
					dismiss()
				}
			}
			12 -> {
				(target as BottomSheetFilterOptionFragment).apply {
					dismiss()
				}
			}
			13 -> {
				(target as FixedSearchBar).apply {
					// The query text is emptied before the bar collapses.
					findViewById<EditText>(R.id.search).setText("")
					collapse()
				}
			}
			14 -> {
				(target as SecondsCounter).apply {
					reset()
				}
			}
			15 -> {
				(target as BrandAwareToggleOption).apply {
					// When no toggle callback is set, the click does nothing.
					onToggle?.invoke()
				}
			}
			16 -> {
				(target as EditNameDialog).apply {
					// A fresh loading dialog is created on every click and replaces the one stored
					// earlier.
					loadingDialog = dialogFactory.createLoadingDialog(resources.getString(R.string.please_wait))
					loadingDialog.show()
					val firstName = dialogView.findViewById<EditText>(R.id.input_firstname).text.toString()
					val lastName = dialogView.findViewById<EditText>(R.id.input_lastname).text.toString()

					// Both names are sent exactly as typed, empty ones included, since no check
					// runs on this path.
					updateName(firstName, lastName).subscribe(NameUpdateCallback(this, firstName, lastName, 0), ProfileUpdateErrorAction(this, 1))
				}
			}
			17 -> {
				(target as EditUserEmailDialog).apply {
					val email = dialogView.findViewById<EditText>(R.id.input_email).text.toString()
					val emailValid = (email.isNotEmpty() && EmailValidator.isValid(email))
					if (userMapper.user.email == email) {
						dialogView.dismiss()
					} else if (emailValid) {
						// A valid new address still needs a connection; offline, an error dialog
						// appears and no loading dialog is shown.
						if (networkDetector.isConnected()) {
							loadingDialog = dialogFactory.createLoadingDialog(resources.getString(R.string.please_wait))
							loadingDialog.show()

							updateEmail(email).subscribe(ProfileUpdateCallback(this, email, 3), ProfileUpdateErrorAction(this, 2))
						} else {
							dialogFactory.createErrorDialog(resources.getString(R.string.error_action_requires_network)).show()
						}
					} else {
						dialogView.findViewById<EditText>(R.id.input_email).error = getString(R.string.email_invalid)
					}
				}
			}
			18 -> {
				(target as EditUsernameDialog).apply {
					loadingDialog = dialogFactory.createLoadingDialog(resources.getString(R.string.please_wait))
					loadingDialog.show()
					// Unlike the email case, the username is sent with no validation or network
					// check here.
					val username = dialogView.findViewById<EditText>(R.id.input_username).text.toString()

					updateUsername(username).subscribe(ProfileUpdateCallback(this, username, 4), ProfileUpdateErrorAction(this, 3))
				}
			}
			19 -> {
				(target as AchievementViewHolder).apply {
					// The bus has to be injected; the event itself goes through its shared subject.
					achievementBus
					// Emitting on the shared subject delivers the achievement to every subscriber
					// of that subject.
					AchievementBus.subject.onNext(achievement)
				}
			}
			20 -> {
				(target as HabitCompletedDialog).apply {
					// Unlike case 11, this dialog is not dismissed here; only its listener is
					// told.
					listener.onOkClicked(dialog)
				}
			}
			21 -> {
				(target as HabitIntroductionDialog).apply {
					listener.onOkClicked(dialog)
				}
			}
			22 -> {
				(target as HabitPlanOverviewWidget).apply {
					presenter.navigator.navigateToHabits()
				}
			}
			23 -> {
				(target as HabitsWeekOverviewWidget).apply {
					presenter.apply {
						// With habit items present, the overview opens for a result; with none,
						// the user goes to the general habits screen.
						if (items.isNotEmpty()) {
							val intent = Intent(navigator.activity, HabitsOverviewActivity::class.java)
							val transition = ActivityTransition.PUSH_IN_FROM_RIGHT
							// 34 is the request code the habits overview is started with
							navigator.activity.startActivityForResult(intent, 34)
							// The transition override takes effect only when called right after
							// starting the activity, so the order matters.
							navigator.activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
						} else {
							navigator.navigateToHabits()
						}
					}
				}
			}
			24 -> {
				(target as HabitWeekWidgetView).apply {
					listener.onItemClicked(widget.date)
				}
			}
			25 -> {
				(target as ClubSharingButton.Listener).apply {
					// Here the target is itself a listener, and the click is forwarded to it.
					onClick()
				}
			}
			26 -> {
				(target as VideoWorkoutCollectionWidget).apply {
					refresh()
				}
			}
			27 -> {
				(target as PlanHeaderViewHolder).apply {
					toggle()
				}
			}
			28 -> {
				(target as StrengthSetRowView).apply {
					// The listener is optional, so the row's set index is reported only when one
					// is attached.
					listener?.onSetSelected(setIndex)
				}
			}
			else -> {
				(target as StrengthActivityEditorActivity).apply {
					presenter.apply {
						val oldIndex = mView.selectedIndex
						// Both assertions throw if no activity is loaded or the selected index
						// maps to no set.
						val activity = activityInfo.activity!!
						val currentSet = activity.getStrengthSet(oldIndex)!!
						activity.sets.remove(currentSet)
						// Totals are recalculated after removal, before the view is given the
						// shorter list.
						activity.recalculate()

						val setType = activity.setType

						mView.updateSets(activity.sets, setType)
						val setCount = activity.sets.count()

						// Selection is clamped to the new last index. With 3 sets and index 2
						// selected, removal leaves 2 and min(2, 1) gives 1; with index 0 selected
						// it stays 0. Removing the only set gives min(0, -1) = -1.
						val newIndex = min(oldIndex, (setCount - 1))
						mView.selectedIndex = newIndex
						refresh()

						// The presenter is told how many sets remain after the removal.
						onSetRemoved(setCount)
					}
				}
			}
		}
	}

}
