/*
 * Handles clicks on the account settings rows, and the clickAction code given at construction
 * picks what a click does. Most codes open a dialog filled with the activity's current value and a
 * listener bound to the activity that handles the choice. FOLLOW_BODY_STATISTICS instead adds
 * weight to the followed metrics and opens that metric's screen. Any code without its own branch
 * opens the weight unit dialog.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import android.view.View
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.common.presentation.widget.dialog.physicalcondition.PhysicalConditionDialog
import velrato.android.common.presentation.widget.dialog.unit.DistanceUnitDialog
import velrato.android.common.presentation.widget.dialog.unit.WeightUnitDialog
import java.util.Calendar

class AccountSettingsClickListener(val activity: AccountSettingsActivity, val clickAction: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (clickAction) {
            CHANGE_USERNAME -> {
                // The activity keeps a single username dialog, and every click installs a new
                // listener on it.
                activity.editUsernameDialog.show(activity.supportFragmentManager, "editUsername")
                activity.editUsernameDialog.listener = UsernameChangedListener(activity)
            }
            CHANGE_DOB -> DatePickerDialog(activity).apply {
                // calendar starts at today, which is the current date.
                val calendar = Calendar.getInstance()
                // The later setCalendar call overrides this, so the picker starts at today only if it
                // ignores the stored birth date.
                setCalendar(calendar)
                listener = DateChangedListener(activity)
                setCalendar(VelratoAppBase.prefs().getBirthDate())
                // Each opening sets the dialog's timestamp to the current time.
                timestamp = Timestamp.now()
                positiveButtonColor = activity.accentColor.getColor()
                showClearButton = true
            }.show()
            CHANGE_PHYSICAL_CONDITION -> {
                PhysicalConditionDialog(activity, activity.userDetails.getPhysicalCondition(), PhysicalConditionListener(activity)).show()
            }
            CHANGE_HEIGHT -> {
                UserHeightDialog(activity).apply {
                    listener = UserHeightListener(activity)
                }.show()
            }
            CHANGE_DISTANCE_UNIT -> {
                DistanceUnitDialog(activity, activity.userDetails.getDistanceUnit(), DistanceUnitPickerListener(activity)).show()
            }
            FOLLOW_BODY_STATISTICS -> {
                // The followed metrics are read, extended with weight and written back, so that
                // the metric is stored before its screen opens.
                val followingBodyStatistics = VelratoAppBase.prefs().getFollowedBodyMetrics()
                followingBodyStatistics.add("weight")
                VelratoAppBase.prefs().setFollowedBodyMetrics(followingBodyStatistics)

                activity.navigator.navigateToBodyMetric("weight")
            }
            else -> {
                WeightUnitDialog(activity, activity.userDetails.getWeightUnit(), WeightUnitListener(activity)).show()
            }
        }
    }

    companion object {
        /**
         * The values 0 to 5 each select one branch of onClick.
         */
        const val CHANGE_DISTANCE_UNIT = 0
        const val CHANGE_USERNAME = 1
        const val CHANGE_DOB = 2
        const val CHANGE_HEIGHT = 3
        const val FOLLOW_BODY_STATISTICS = 4
        const val CHANGE_PHYSICAL_CONDITION = 5
    }
}
