package velrato.android.activity_core.domain.db.activity

import rx.Single
import rx.functions.Func1
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.sync.activitydefinition.ClubActivityDefinitionsSyncTask
import velrato.android.activity_core.domain.sync.activitydefinition.DownloadActivityDefinitions
import velrato.android.activity_core.domain.sync.activitydefinition.DownloadActivityDefinitionsMine

/** Stores the downloaded definitions through the owner's data mapper: 7 club, 8 general, 9 mine. */
class ActivityCallbacks(private val owner: Any, private val mode: Int) : Func1<List<ActivityDefinition>, Single<*>> {
    override fun call(definitions: List<ActivityDefinition>): Single<*> = when (mode) {
        7 -> (owner as ClubActivityDefinitionsSyncTask).activityDefinitionDataMapper.insertOrReplace(definitions)
        8 -> (owner as DownloadActivityDefinitions).activityDefinitionDataMapper.insertOrReplace(definitions)
        else -> (owner as DownloadActivityDefinitionsMine).activityDefinitionDataMapper.insertOrReplace(definitions)
    }
}
