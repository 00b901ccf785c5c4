package com.dalan.union.dl_common.utils;

import android.util.Log;

/**
 * Stand-in for the union framework's logger.
 */
public class LogUtil {
    public static void d(String msg) {
        Log.d("LogUtil", msg);
    }
}
