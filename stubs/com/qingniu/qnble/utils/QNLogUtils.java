// Stand-in for the scale vendor SDK class com.qingniu.qnble.utils.QNLogUtils.
package com.qingniu.qnble.utils;

import android.util.Log;

import java.util.Arrays;

public class QNLogUtils {
    public static void log(Object... msgs) {
        Log.d("QNLogUtils", Arrays.toString(msgs));
    }
}
