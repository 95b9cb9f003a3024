/*
 * Uploads the locally stored user settings and reports a number to the sync subscriber. call reads
 * two preference values, packs them into a UserSettings through a builder, and puts them to the
 * server. On success, SendUserSettingsHandler in mode 0 clears usersettings.lastmodified and
 * unitToOneAlt turns the result into 1. On failure, the same handler class in mode 1 acts as the
 * resume function: it clears the timestamp on an HTTP client error and emits 0 instead of an
 * error.
 */
package velrato.android.common.domain.sync.task.usersettings

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettingsBuilder
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.user.UserSyncResultMapper

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class SendUserSettings @Inject constructor(): Single.OnSubscribe<Number> {
    @Inject lateinit var userSettingsRequester: UserSettingsRequester
    @Inject lateinit var userSettingsMapper: UserSettingsMapper
    @Inject lateinit var userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Number>) {
        val onSuccess = OnSuccessLogTime(singleSubscriber, "user settings sent")
        val onError = OnSyncError(singleSubscriber)

        // The option is sent as an integer, so a stored true becomes 1, and false or an unset key
        // becomes 0.
        val usePersonalisedNutritionCalories = if (VelratoAppBase.prefs().getBoolean("usersettings.nutrition_add_calories_burned", false)) 1 else 0
        // An unset avatar type is sent as 0.
        val avatarType = VelratoAppBase.prefs().getInt("usersettings.avatar_type", 0)
        val builder : UserSettingsBuilder = UserSettingsBuilder()
        builder.setOption(UserSettings.UserSettingsOption.ADD_NUTRITION_EXERCISE_CALORIES, usePersonalisedNutritionCalories)
        builder.setOption(UserSettings.UserSettingsOption.AVATAR_TYPE, avatarType)

        val single = userSettingsRequester.putUserSettings(UserSettings(builder.options))
                .map(SendUserSettingsHandler(this, 0))
                .map(UserSyncResultMapper.unitToOneAlt)
        // The handler serves as the error fallback here, so it is viewed through the resume function's type
        @Suppress("UNCHECKED_CAST")
        val resumeFunction = SendUserSettingsHandler(this, 1) as Func1<Throwable, Single<Any?>>
        // onErrorResumeNext sits below both map steps, so a failure in the request or in either
        // mapper reaches onSuccess as 0 rather than onError.
        @Suppress("UNCHECKED_CAST")
        (single.onErrorResumeNext(resumeFunction) as Single<Number>)
                .subscribe(onSuccess, onError)
    }

}
