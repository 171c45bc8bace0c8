/*
 * Declares a static showMessage entry point taking context, duration and message.
 */
package com.my.browserplus.utils;

import android.content.Context;

public class ToastUtil {
    public static void showMessage(Context context, int duration, String message) {
    }
}
