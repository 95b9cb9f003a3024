package velrato.android.activity_core.domain.db.activity

import rx.functions.Func1
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.sync.task.usersettings.DownloadUserSettings

/** Shared stream step; index picks the work done on owner with the value, which is passed on. */
class ActivityCallbacks(val owner: Any, val index: Int) : Func1<Any?, Any?> {
    override fun call(value: Any?): Any? {
        when (index) {
            // Downloaded user settings are stored in the prefs.
            16 -> (owner as DownloadUserSettings).userSettingsPrefsDataMapper.store(value as UserSettings)
        }
        return value
    }
}
