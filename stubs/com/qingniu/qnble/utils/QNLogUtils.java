// Stand-in for the scale vendor SDK class com.qingniu.qnble.utils.QNLogUtils.
package com.qingniu.qnble.utils;

import android.util.Log;

import java.util.Arrays;

public class QNLogUtils {
    /** Log.VERBOSE to Log.ASSERT; messages below it are not written. */
    public static int logLevel = Log.DEBUG;

    public static void log(Object... msgs) {
        if (logLevel <= Log.DEBUG) Log.d("QNLogUtils", Arrays.toString(msgs));
    }
}
