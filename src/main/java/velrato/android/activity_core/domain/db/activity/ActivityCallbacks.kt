package velrato.android.activity_core.domain.db.activity

import rx.Single
import rx.functions.Func1
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.sync.activitydefinition.ClubActivityDefinitionsSyncTask
import velrato.android.activity_core.domain.sync.activitydefinition.DownloadActivityDefinitions
import velrato.android.activity_core.domain.sync.activitydefinition.DownloadActivityDefinitionsMine
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.sync.task.usersettings.DownloadUserSettings

/**
 * Shared stream step; index picks the work done on owner with the value: 7 club, 8 general, 9 mine
 * definitions stored through the owner's data mapper; 16 downloaded user settings stored in the prefs.
 */
class ActivityCallbacks(private val owner: Any, private val mode: Int) : Func1<Any?, Single<*>> {
    /**
     * The casts check only the raw type. A List of other elements passes here and fails later,
     * inside the data mapper.
     */
    @Suppress("UNCHECKED_CAST")
    override fun call(value: Any?): Single<*> = when (mode) {
        // Modes other than 7, 8 and 16 all take the mine branch. An unknown mode with another
        // owner therefore fails on the owner cast.
        7 -> (owner as ClubActivityDefinitionsSyncTask).activityDefinitionDataMapper.insertOrReplace(value as List<ActivityDefinition>)
        8 -> (owner as DownloadActivityDefinitions).activityDefinitionDataMapper.insertOrReplace(value as List<ActivityDefinition>)
        // store gives no Single, so its result is wrapped to keep every mode a Single.
        16 -> Single.just((owner as DownloadUserSettings).userSettingsPrefsDataMapper.store(value as UserSettings))
        else -> (owner as DownloadActivityDefinitionsMine).activityDefinitionDataMapper.insertOrReplace(value as List<ActivityDefinition>)
    }
}
