/*
 * Sends error messages to the Android log under one fixed tag.
 */
package com.android.baselib.log;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "BaseLib";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
