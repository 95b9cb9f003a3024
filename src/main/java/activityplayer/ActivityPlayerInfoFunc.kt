/*
 * Rx function that consumes an ActivityInfo for the activity player page model. Kind 0 stores the
 * info on the model and returns the model's view update. Any other kind builds a Single. When
 * one-rep-max applies, it queries up to 10 recent finished instances of the same definition and
 * user and adds a calculated 1RM set. Each non-null path then continues into
 * ActivityPlanDefinitionFunc with mode 4.
 */
package activityplayer

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import velrato.android.activity_core.domain.db.plandefinition.ActivityPlanDefinitionFunc
import velrato.android.common.domain.sync.task.user.UserSyncResultMapper
import rx.Single
import rx.functions.Func1

class ActivityPlayerInfoFunc(internal val model: ActivityPlayerPageModel, private val kind: Int) : Func1<Any?, Any?> {
    override fun call(value: Any?): Any? {
        if (kind == 0) {
            model.activityInfo = value as ActivityInfo
            return model.updateView()
        }
        val info = value as ActivityInfo?
        if (info == null) {
            return Single.just(null)
        }

        val appliesOneRepMax: Boolean
        // 1RM applies only when the definition supports it, the activity is not locked and its set
        // type is REPS. The activity is asserted non-null here.
        if (!info.definition.supportsOneRepMax || info.activity!!.isLocked || info.activity.setType !== SetType.REPS) {
            appliesOneRepMax = false
        } else {
            appliesOneRepMax = true
        }
        if (!appliesOneRepMax) {
            return Single.just(info).flatMap(ActivityPlanDefinitionFunc(model, info, 4))
        }
        val apply1RM = model.Apply1RMToActivityInfo()
        val activity = info.activity!!
        val isReps: Boolean
        if (activity.setType === SetType.REPS) {
            isReps = true
        } else {
            isReps = false
        }
        val userId = activity.userId
        // Without a user id the query is skipped and the info passes through unchanged.
        val single = if (isReps && userId != null) {
            val definitionId = info.definition.remoteId
            val repository = model.activityRepository
            // latest 10 finished, non-deleted instances of this definition for the same user
            val builder = SqlQueryBuilder()
            builder.selectAll()
            builder.from("actinst")
            builder.where(ActivityTable.actDefIdColumn)
            builder.isEqualTo(definitionId)
            builder.and(ActivityTable.doneColumn)
            builder.isEqualTo(1)
            builder.and(ActivityTable.deletedColumn)
            builder.isEqualTo(0)
            builder.and(ActivityTable.userIdColumn)
            builder.isEqualTo(userId)
            // Newest first by timestamp, then order, so the 10-row limit keeps the most recent
            // instances.
            builder.orderBy(ActivityTable.timestampColumn + " DESC", ActivityTable.ordColumn + " DESC")
            builder.limit(10)
            // The query rows are reduced by UserSyncResultMapper.findRepsActivity, then passed to
            // Add1RMCalculatedSet for this info.
            repository.queryActivities(builder.build()).map(UserSyncResultMapper.findRepsActivity).map(apply1RM.Add1RMCalculatedSet(info))
        } else {
            Single.just(info)
        }
        return single.flatMap(ActivityPlanDefinitionFunc(model, info, 4))
    }
}
