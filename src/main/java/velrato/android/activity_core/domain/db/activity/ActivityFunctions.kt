/*
 * Small helpers for the activity database code and its screens: string and SQL clause assembly on
 * shared builders, a date check, scaled rounding, Rx functions, and view, resource and listener
 * wiring. The builder helpers append to the StringBuilder or SqlQueryBuilder they are given and
 * then return its whole content or built query. Because of that, the caller's instance keeps what
 * was appended, and the order of calls decides the order of the clauses. ACTIVITY_ZIPPER and
 * addClauseWithInt are used by the planned-activity operation to gather zipped results and to add
 * an integer condition.
 */
package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.brightcove.player.event.EventEmitter
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.extensions.hide
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailListener
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.CardioEditorView
import velrato.android.virtuagym.presentation.screen.activity.editor.view.CardioEditorUpdate
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeScreenTabsInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationCheckedListener
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity
import kotlin.math.roundToInt
import rx.SingleSubscriber
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.FuncN

object ActivityFunctions {
fun <T> newEmptyList(list: List<*>, name: String): ArrayList<T> = arrayListOf()

/**
 * True only when the timestamp is earlier than today's start of day as given by the factory, so a
 * time earlier today still gives false.
 */
fun isBeforeNow(factory: Timestamp.Factory, timestamp: Timestamp): Boolean {
    return timestamp.isBefore(factory.now().startOfDay())
}

/**
 * Appends to the caller's builder, so the result includes any text already in it, and the builder
 * keeps all four parts after the call.
 */
fun concatFourStrings(builder: StringBuilder, first: String, second: String, third: String, fourth: String): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
    return builder.toString()
}

fun appendAndBuild(builder: StringBuilder, text: String, name: String): String {
    builder.append(text)
    return builder.toString()
}

/**
 * For example, ("a", ',') gives a builder holding "a,".
 */
fun newBuilderWithChar(text: String, character: Char): StringBuilder {
    return StringBuilder().append(text).append(character)
}

/**
 * Float arithmetic, then roundToInt rounds ties upward: (7, 2, 3) gives 3.5 × 3 = 10.5, then 11. A
 * zero divisor gives an infinity, which is clamped to Int.MAX_VALUE or Int.MIN_VALUE, or NaN when
 * the value is also zero, which makes roundToInt throw.
 */
fun scaleRounded(value: Number, divisor: Number, factor: Number): Int {
    return (value.toFloat() / divisor.toFloat() * factor.toFloat()).roundToInt()
}

val LIST_FUNCTION: Func1<List<*>, Int> = Func1<List<*>, Int> { 0 }

val LONG_LOGGER: Action1<Long> = Action1<Long> { }

/**
 * The table is started on targetDatabase under tableName and already has its id column, so callers
 * add only their further columns.
 */
fun createTableBuilder(database: SQLiteDatabase, name: String, targetDatabase: SQLiteDatabase, tableName: String): DatabaseUtils.TableBuilder {
    val builder = DatabaseUtils.createTable(targetDatabase, tableName)
    builder.addIdColumn()
    return builder
}

/**
 * Each call returns a fresh builder with select-all already set.
 */
fun createQueryBuilder(): SqlQueryBuilder = SqlQueryBuilder().apply { selectAll() }

/**
 * Stores the epoch millis, replacing any value already under that key.
 */
fun Timestamp.putTimestampValue(values: ContentValues, key: String) {
    values.put(key, millis)
}

/**
 * Each call registers another listener for the event type, carrying this screen and the index.
 */
fun VideoWorkoutDetailActivity.addVideoEventListener(index: Int, emitter: EventEmitter, eventType: String) {
    emitter.on(eventType, VideoWorkoutDetailListener(this, index))
}

/**
 * The update runs later from the view's message queue, not during this call.
 */
fun AppCompatEditText.postEditorUpdate(editorView: CardioEditorView, index: Int) {
    post(CardioEditorUpdate(editorView, index))
}

/**
 * The content view is hidden before the fragment's view is returned, and that view may be null.
 */
fun View.getPlayerPageView(name: String, contentView: View, fragment: ActivityPlayerPageFragment): View? {
    contentView.hide()
    return fragment.view
}

/**
 * The listener gets the activity and the index; the returned view is found by id in the activity's
 * layout and is null when no view has that id.
 */
fun bindNotificationCheckBox(activity: NotificationSettingsActivity, index: Int, checkBox: BrandAwareCheckBox, viewId: Int): View? {
    checkBox.setOnCheckedChangeListener(NotificationCheckedListener(activity, index))
    return activity.findViewById(viewId)
}

/**
 * The limit is added to the repository's type query before building, so at most count rows are
 * read.
 */
fun MedicalInfoRepository.buildMedicalInfoQuery(type: MedicalInfoType, count: Int): SqlQueryBuilder.SqlQuery {
    val queryBuilder = queryByType(type)
    queryBuilder.limit(count)
    return queryBuilder.build()
}

/**
 * Adds the column condition bound to the id and builds the query from the caller's builder as it
 * now stands.
 */
fun buildQueryByNameAndId(builder: SqlQueryBuilder, column: String, id: Long): SqlQueryBuilder.SqlQuery {
    builder.where(column)
    builder.value(id)
    return builder.build()
}

/**
 * Collects the non-null results of the zipped singles into a list of activities.
 */
val ACTIVITY_ZIPPER: FuncN<ArrayList<Activity>> = FuncN<ArrayList<Activity>> { args ->
    val activities = ArrayList<Activity>()
    for (activity in args) {
        // Arguments keep their order and nulls are skipped: (a, null, b) gives [a, b]. A non-null
        // argument that is not an Activity makes the cast throw.
        if (activity != null) {
            activities.add(activity as Activity)
        }
    }
    activities
}

fun createQueryBuilderChecked(result: Any?): SqlQueryBuilder {
    return SqlQueryBuilder().apply { selectAll() }
}

/**
 * Resolved through the interactor's context; an unknown id makes Resources throw.
 */
fun CoachHomeScreenTabsInteractor.getTabTitle(resId: Int): String {
    return getContext().resources.getString(resId)
}

fun CoachHomeScreenTabsInteractor.getNonNullTabTitle(resId: Int, name: String): String {
    return getContext().resources.getString(resId)
}

/**
 * Resolved through the navigator's activity.
 */
fun Navigator.getStringFromNavigator(resId: Int, name: String): String {
    return activity.getString(resId)
}

fun <T> newEmptyListChecked(list: List<*>, name: String): ArrayList<T> {
    return arrayListOf()
}

/**
 * Needs a where clause already started on the builder, since this adds an AND condition with the
 * integer bound as its value.
 */
fun addClauseWithInt(builder: SqlQueryBuilder, column: String, value: Int) {
    builder.andWhere(column)
    builder.value(value)
}

/**
 * A limit of 0 means no limit, and a negative limit makes split throw: (",", "a,b,c", 2) gives
 * ["a", "b,c"].
 */
fun splitByRegex(pattern: String, input: String, limit: Int): List<String> {
    return Regex(pattern).split(input, limit)
}

/**
 * The name is passed as the format argument for the string resource.
 */
fun ScheduleEventDetailActivity.getEventDetailString(resId: Int, name: String): String {
    return resources.getString(resId, name)
}

/**
 * The dialog is created and shown at once.
 */
fun showDialog(titleResId: Int, factory: DialogFactory, messageResId: Int) {
    factory.createDialog(titleResId, messageResId).show()
}

fun setTextColorFromResource(view: View, colorResId: Int, textView: TextView) {
    textView.setTextColor(ContextCompat.getColor(view.context, colorResId))
}

/**
 * Wraps the target subscriber together with the message.
 */
fun <T> createLogTimeSubscriber(subscriber: SingleSubscriber<in T>, name: String, target: SingleSubscriber<in T>, message: String): OnSuccessLogTime<T> {
    return OnSuccessLogTime(target, message)
}

/**
 * The first pair is written before the second; with equal keys the second value wins. A null value
 * removes its key.
 */
fun setPrefs(companion: VelratoAppBase.Companion, key1: String, value1: String?, key2: String, value2: String?) {
    companion.prefs().putString(key1, value1)
    companion.prefs().putString(key2, value2)
}

/** "AND column = value", for a where clause already started on the builder. */
@Suppress("UNCHECKED_CAST")
fun <T> SqlQueryBuilder.onlyIf(column: String, value: Number): T = and(column).equalTo(value) as T
}
