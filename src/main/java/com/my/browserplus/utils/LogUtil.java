/*
 * Debug logging helper: debug forwards tag and message unchanged to Log.d.
 */
package com.my.browserplus.utils;

import android.util.Log;

public class LogUtil {
    public static void logEvent(String eventType, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
