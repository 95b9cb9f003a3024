package velrato.android.settings

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (work on other threads posts back to it). */
fun waitUntil(condition: () -> Boolean) {
    // Gives up after 5 seconds. Between tries it sleeps 10 ms so background threads can post their
    // results.
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
