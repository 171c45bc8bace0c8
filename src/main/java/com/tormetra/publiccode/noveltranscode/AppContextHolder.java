/*
 * Keeps one process-wide Context in a static field, replaced on each setAppContext call.
 */
package com.tormetra.publiccode.noveltranscode;

import android.content.Context;

public class AppContextHolder {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
