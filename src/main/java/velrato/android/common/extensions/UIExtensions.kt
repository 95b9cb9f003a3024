package velrato.android.common.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.app.Activity
import android.text.Html
import android.widget.TextView
import androidx.annotation.LayoutRes
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

fun ViewGroup.inflate(@LayoutRes layoutResId: Int): View = LayoutInflater.from(context).inflate(layoutResId, this, false)

fun View.visible() {
    visibility = View.VISIBLE
}

/** Shows text with simple HTML markup (bold, links, line breaks). */
fun TextView.setFormattedText(text: String) {
    this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
}

/** Height of the status bar in pixels, 0 when the system has none. */
fun Activity.getStatusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/** Runs the work on the io scheduler and hands the result to the main thread. */
fun <T> Single<T>.applySchedulers(): Single<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
