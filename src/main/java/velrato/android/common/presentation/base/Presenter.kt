/*
 * Gives each presenter a coroutine scope running on the main thread.
 */
package velrato.android.common.presentation.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

open class Presenter {
    val presenterScope: CoroutineScope = MainScope()
}
