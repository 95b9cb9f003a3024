/*
 * Listeners for the account settings dialogs, each bound to the AccountSettingsActivity it was
 * built with. Profile values such as birth date, physical condition and height are written to
 * VelratoAppBase.prefs(), and then the activity's view is refreshed. The two unit pickers work
 * differently: they write to activity.userDetails, raise a pending flag on the activity's
 * presenter, show progress and queue a full sync.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import android.app.Dialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.common.presentation.widget.dialog.physicalcondition.PhysicalConditionDialog
import velrato.android.common.presentation.widget.dialog.unit.DistanceUnitDialog
import velrato.android.common.presentation.widget.dialog.unit.WeightUnitDialog
import velrato.android.common.presentation.widget.userProfile.EditUsernameDialog

/** The saved username is shown on the screen. */
class UsernameChangedListener(val activity: AccountSettingsActivity) : EditUsernameDialog.Listener {
    /**
     * The name shown is read back from userDetails after the save, not taken from the dialog.
     */
    override fun onSaved() = activity.updateUsername(activity.userDetails.getUserName())
}

/** The picked birth date is stored; Clear removes it. */
class DateChangedListener(val activity: AccountSettingsActivity) : OkCancelDialog.Listener {
    override fun onOkClicked(dialog: Dialog?) {
        // The cast requires this listener to be attached only to a DatePickerDialog; a null date,
        // as after Clear, is stored as 0L.
        VelratoAppBase.prefs().setBirthDate((dialog as DatePickerDialog).date?.timeInMillis ?: 0L)
        dialog.dismiss()
        activity.refreshView()
    }

    override fun onCancelClicked(dialog: Dialog?) { dialog?.dismiss() }
}

class PhysicalConditionListener(val activity: AccountSettingsActivity) : PhysicalConditionDialog.Listener {
    override fun onPhysicalConditionSelected(condition: Int) {
        // Stored under the raw key profile.physical_condition, which any reader of this value must
        // use as well.
        VelratoAppBase.prefs().put("profile.physical_condition", condition)
        activity.refreshView()
    }
}

class UserHeightListener(val activity: AccountSettingsActivity) : UserHeightDialog.Listener {
    override fun onHeightSet(centimetres: Int) {
        // The height is kept in whole centimetres under profile.height.
        VelratoAppBase.prefs().put("profile.height", centimetres)
        activity.refreshView()
    }
}

/** A new unit is stored and a full sync queued; the presenter reverts it if that sync fails. */
class DistanceUnitPickerListener(val activity: AccountSettingsActivity) : DistanceUnitDialog.Listener {
    override fun onDistanceUnitSelected(unit: DistanceUnit) {
        // Picking the unit already set does nothing: no flag, no progress and no sync.
        if (unit == activity.userDetails.getDistanceUnit()) return
        activity.userDetails.setDistanceUnit(unit)
        // The flag is raised before queueFullSync is called, so it is already set once the sync is
        // queued.
        activity.presenter.pendingDistanceUnitChange = true
        activity.showProgress()
        activity.presenter.queueFullSync()
    }
}

class WeightUnitListener(val activity: AccountSettingsActivity) : WeightUnitDialog.Listener {
    override fun onWeightUnitSelected(unit: WeightUnit) {
        // Same order as the distance picker: an unchanged unit is ignored; otherwise the unit is
        // set, the flag raised, progress shown and the sync queued.
        if (unit == activity.userDetails.getWeightUnit()) return
        activity.userDetails.setWeightUnit(unit)
        activity.presenter.pendingWeightUnitChange = true
        activity.showProgress()
        activity.presenter.queueFullSync()
    }
}
