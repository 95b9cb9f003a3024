/*
 * An Rx error callback that passes each throwable to the app's logger.
 */
package velrato.android.common.data.rxjava

import rx.functions.Action1
import velrato.android.logging.Logger

class OnErrorLogException : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        Logger.logException(throwable)
    }
}
