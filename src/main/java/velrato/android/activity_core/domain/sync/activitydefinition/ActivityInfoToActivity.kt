/*
 * Acts both as a FuncN that reduces zipped results to a constant and as a Func1 that takes the
 * Activity out of an ActivityInfo, with shared instances kept in the companion object.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import rx.functions.Func1
import rx.functions.FuncN

class ActivityInfoToActivity : FuncN<Number>, Func1<ActivityInfo, Activity> {

    override fun call(activityInfo: ActivityInfo): Activity {
        // Throws a NullPointerException if the ActivityInfo carries no activity.
        return activityInfo.activity!!
    }

    override fun call(vararg args: Any): Number {
        // the zipped results are not used
        return 0
    }

    companion object {
        val instance = ActivityInfoToActivity()

        val secondInstance = ActivityInfoToActivity()
    }
}
