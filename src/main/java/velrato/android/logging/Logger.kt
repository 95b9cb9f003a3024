package velrato.android.logging

import android.util.Log

/**
 * All four levels write under the one tag "Velrato", so a single logcat filter shows every line.
 */
object Logger {
    private const val TAG = "Velrato"

    @JvmStatic
    fun d(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun log(value: String?, name: String) {
        Log.i(TAG, "$name: $value")
    }

    @JvmStatic
    fun logMessage(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e(TAG, throwable.toString(), throwable)
    }
}
