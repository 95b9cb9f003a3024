package velrato.android.common.domain.sync.task.usersettings

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.HttpError

import rx.functions.Func1
import rx.internal.util.ScalarSynchronousSingle

class SendUserSettingsHandler(
    val owner: SendUserSettings,
    val mode: Int
) : Func1<Any, Any?> {

    override fun call(
        arg: Any
    ): Any? = when (mode) {
        // Zero marks the settings as sent, so the next sync downloads instead.
        0 -> {
            // Reset the timestamp to zero after a successful send
            VelratoAppBase.prefs().sharedPreferences.edit().putLong("usersettings.lastmodified", 0L).apply()
        }
        else -> {
            // A client error means resending the same settings would fail again, so they are no
            // longer marked as pending; other errors keep the timestamp and the send is retried on
            // the next sync.
            if (arg is HttpError && arg.isClientError()) {
                // For this kind of API error, reset the last modified timestamp as well
                VelratoAppBase.prefs().sharedPreferences.edit().putLong("usersettings.lastmodified", 0L).apply()
            }

            // The failed call is treated as not critical and 0 is emitted
            ScalarSynchronousSingle.create(0)
        }
    }
}
