package velrato.android.common.extensions

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.text.Html
import android.widget.TextView
import androidx.annotation.LayoutRes
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.view.ViewCompat
import rx.Single
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE, not INVISIBLE: the view also gives up its layout space.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * attachToRoot false: the parent's layout params apply, but the view is not added.
 */
fun ViewGroup.inflate(@LayoutRes layoutResId: Int): View = LayoutInflater.from(context).inflate(layoutResId, this, false)

fun ViewGroup.inflate(@LayoutRes layoutResId: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(layoutResId, this, attachToRoot)

/**
 * A detached view has no window token, and then nothing is hidden.
 */
fun View.hideKeyboard() {
    (context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

/** The keyboard's done action closes the keyboard. */
fun EditText.hideKeyboardOnDone() = setOnEditorActionListener { view, actionId, _ ->
    if (actionId == EditorInfo.IME_ACTION_DONE) view.hideKeyboard()
    // false leaves the action unconsumed, so the system's own handling still runs.
    false
}

/** A touch on this view (outside the fields) closes the keyboard. */
@android.annotation.SuppressLint("ClickableViewAccessibility")
fun View.setAsHideKeyboardOnTouch() = setOnTouchListener { view, _ ->
    view.hideKeyboard()
    // false leaves the touch unconsumed, so clicks and scrolling on the view still work.
    false
}

/** Works on an io thread and delivers on the main thread. */
fun <T> Observable<T>.applySchedulers(): Observable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.subscribeOnNext(onNext: (T) -> Unit): Subscription = subscribe { onNext(it) }

/** Pads the view's bottom by the system bars' bottom inset, on top of its own padding. */
fun View.applyBottomInsets() {
    // Captured once, so repeated inset passes don't add up: padding 8 and inset 48 always give 56.
    val bottom = paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom + insets.systemWindowInsetBottom)
        // Insets are passed on unconsumed, so child views still receive them.
        insets
    }
}
fun Drawable.applyColor(color: Int) = setTint(color)

/** The height of the system status bar in pixels, 0 where the system has none. */
fun Resources.getStatusBarHeight(): Int =
    getIdentifier("status_bar_height", "dimen", "android").let { if (it > 0) getDimensionPixelSize(it) else 0 }
fun View.to_visible() = show()

fun View.to_gone() = gone()

fun View.setOnClick(action: (View) -> Unit) = setOnClickListener(app.ui.click.DispatchingClickListener(action, 2))

/** Keeps the top of this view clear of the given overlapping view (a toolbar above the content). */
fun View.addOverlapPadding(overlapping: View) = overlapping.post {
    // post runs after layout, once the overlapping view's height is known; the view's own top
    // padding is replaced, not added to.
    setPadding(paddingLeft, overlapping.height, paddingRight, paddingBottom)
}

/** A tap on this view (a toolbar) scrolls the scrollable views beside it back to the top. */
fun View.addScrollUp() = setOnClickListener {
    // Only direct siblings scroll back; without a ViewGroup parent nothing happens.
    val siblings = parent as? ViewGroup ?: return@setOnClickListener
    (0 until siblings.childCount).map { siblings.getChildAt(it) }.filter { it !== this }.forEach { it.scrollTo(it.scrollX, 0) }
}

fun alwaysShowVerticalScrollbar(view: View) {
    view.isVerticalScrollBarEnabled = true
    // With fading off, the scrollbar stays visible while not scrolling.
    view.isScrollbarFadingEnabled = false
}

/** Tints the box in the brand colour. */
fun android.widget.CompoundButton.setUpCheckBox() = androidx.core.widget.CompoundButtonCompat.setButtonTintList(
    this, android.content.res.ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(context, velrato.android.virtuagym.pro.wenterprisessl.R.color.brand_primary))
)
fun View.visible() {
    visibility = View.VISIBLE
}

/** Shows text with simple HTML markup (bold, links, line breaks). */
fun TextView.setFormattedText(text: String) {
    // Legacy mode puts blank lines between block elements such as paragraphs.
    this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
}

/** Runs the work on the io scheduler and delivers the result on the main thread. */
fun <T> Single<T>.applySchedulers(): Single<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun View.enable() {
    isEnabled = true
    // Full alpha undoes a dimmed disabled look.
    alpha = 1f
}

/** This many dp in pixels of the screen. */
fun Int.dpToPx(context: android.content.Context): Int = Math.round(this * context.resources.displayMetrics.density)

/** Clicks that follow the last handled one within the threshold (ms) are ignored. */
fun View.setThrottledClickListener(action: (View) -> Unit, threshold: Long = 1000) {
    // 0 means no click yet, so the first click always goes through.
    var lastClick = 0L
    setOnClickListener {
        // elapsedRealtime is unaffected by wall-clock changes.
        val now = android.os.SystemClock.elapsedRealtime()
        // With 1000 ms, clicks 200 and 900 ms after a handled one are dropped; one at 1000 ms is
        // handled.
        if (lastClick == 0L || now - lastClick >= threshold) {
            lastClick = now
            action(it)
        }
    }
}

/** The bitmap's pixels, as bytes. */
fun android.graphics.Bitmap.toByteArray(): ByteArray =
    java.nio.ByteBuffer.allocate(byteCount).also { copyPixelsToBuffer(it) }.array()

fun ViewGroup.inflateInto(@LayoutRes layoutResId: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(layoutResId, this, attachToRoot)

fun <T> observable(single: Single<T>): Single<T> = single

/** All the singles' results in their order; no singles give an empty list. */
@Suppress("UNCHECKED_CAST")
fun <T> zip(singles: List<Single<T>>): Single<List<T>> =
    if (singles.isEmpty()) Single.just(emptyList()) else Single.zip(singles) { results -> results.map { it as T } }

/** A number for display: whole numbers without decimals, others with up to two. */
fun Number.toFormattedString(): String = java.text.DecimalFormat("0.##").format(this.toDouble())

/** Lets the collapsed sheet show everything down to the bottom of [view]. */
fun com.google.android.material.bottomsheet.BottomSheetDialog.setPeekHeight(view: View) {
    // view.bottom is measured from its parent's top and is 0 before layout.
    behavior.peekHeight = view.bottom
}

fun android.app.Activity.getStatusBarHeight(): Int = resources.getStatusBarHeight()

/** This many dp in pixels of [context]'s screen. */
fun Int.toPx(context: android.content.Context): Float = this * context.resources.displayMetrics.density

/** Shows the view by fading it in from transparent. */
fun View.fadeIn() {
    // Reset to transparent first, so the fade starts from 0 even when the view was already
    // showing.
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).duration = 300
}

/** Clicks within [delayInMilliseconds] of the last handled one are ignored. */
fun View.onClickWithDelay(listener: View.OnClickListener, delayInMilliseconds: Long) {
    // Each call starts its own count and replaces any earlier click listener on the view.
    var lastClick = 0L
    setOnClickListener {
        val now = android.os.SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= delayInMilliseconds) {
            lastClick = now
            listener.onClick(it)
        }
    }
}

/** Delivers the value to [onSuccess]; an error is logged. */
fun <T> Single<T>.subscribeOnSuccess(onSuccess: (T) -> Unit): Subscription =
    subscribe({ onSuccess(it) }, velrato.android.common.data.rxjava.OnErrorLogException())

/** Suspends until the single gives its value (or throws its error); cancelling unsubscribes. */
suspend fun <T> Single<T>.await(): T = kotlinx.coroutines.suspendCancellableCoroutine { cont ->
    val subscription = subscribe({ cont.resumeWith(Result.success(it)) }, { cont.resumeWith(Result.failure(it)) })
    // Unsubscribing on cancel stops the work and drops any late result.
    cont.invokeOnCancellation { subscription.unsubscribe() }
}

/** The colour this "#rrggbb"/"#aarrggbb" text names, or [fallback] when it names none. */
fun String.toColor(fallback: Int): Int = try {
    // A bad format or unknown colour name throws IllegalArgumentException, caught below.
    android.graphics.Color.parseColor(this)
} catch (e: IllegalArgumentException) {
    fallback
}

/** Pads the view's top by the status bar's height. */
fun View.addStatusBarPadding() = setPadding(paddingLeft, paddingTop + resources.getStatusBarHeight(), paddingRight, paddingBottom)

/** Pads the view's top by [above]'s height once that is laid out, so its content starts below it. */
fun View.addPaddingBelow(above: View) = above.post { setPadding(paddingLeft, paddingTop + above.height, paddingRight, paddingBottom) }

/** Pads the view's bottom by the navigation bar's inset. */
fun View.addNavigationBarPadding() = applyBottomInsets()

/**
 * INVISIBLE keeps the view's layout space, unlike gone().
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Colours the button in the brand colour. */
fun android.widget.Button.tintWithBrand() {
    // Replaces any tint the background had.
    backgroundTintList = android.content.res.ColorStateList.valueOf(
        androidx.core.content.ContextCompat.getColor(context, velrato.android.virtuagym.pro.wenterprisessl.R.color.brand_primary))
}

/** A list adapter's item comparison: [areItemsTheSame] tells the same item, equal items have the same contents. */
fun <T : Any> createItemCallback(areItemsTheSame: (T, T) -> Boolean): androidx.recyclerview.widget.DiffUtil.ItemCallback<T> =
    object : androidx.recyclerview.widget.DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = areItemsTheSame(oldItem, newItem)

        // Uses equals: for a class without its own equals, only the same instance counts as
        // unchanged.
        @android.annotation.SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }

/** Subscribes with only a success action. */
fun <T> Single<T>.subscribeWith(onSuccess: (T) -> Unit): Subscription = subscribe { onSuccess(it) }

/** Shows [fragment] as a dialog over the activity holding [anchor] (none: nothing is shown). */
fun showAsDialogFragment(fragment: androidx.fragment.app.DialogFragment, anchor: View?) {
    // Nothing is shown when the anchor's context is not itself a FragmentActivity, e.g. a wrapped
    // context.
    val activity = anchor?.context as? androidx.fragment.app.FragmentActivity ?: return
    // isAdded keeps the same fragment from being shown twice; the class's simple name is the tag.
    if (!fragment.isAdded) fragment.show(activity.supportFragmentManager, fragment.javaClass.simpleName)
}

/** The height of the navigation bar, in pixels. */
fun navigationBarHeight(context: android.content.Context): Int =
    context.resources.getIdentifier("navigation_bar_height", "dimen", "android").let { if (it > 0) context.resources.getDimensionPixelSize(it) else 0 }

/** The list scrolls with its parent instead of on its own. */
fun disableNestedScrolling(list: androidx.recyclerview.widget.RecyclerView) {
    list.isNestedScrollingEnabled = false
}
