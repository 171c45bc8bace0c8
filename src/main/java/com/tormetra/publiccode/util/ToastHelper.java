/*
 * Shows a toast only when a context is given; a null context is ignored silently.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(Context context, String message, int duration) {
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }
}
