/*
 * A lazy, synchronized singleton that records the app going to the background as an analytics
 * event, labelled with the given package name.
 */
package com.tormetra.publiccode.util;

import android.content.Context;

/**
 * 应用前后台状态上报
 */
public class AppStateReporter {
    private static AppStateReporter instance;
    private final Context context;

    private AppStateReporter(Context context) {
        // Keeps the application context, so the singleton does not hold on to the first caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AppStateReporter getInstance(Context context) {
        if (instance == null) {
            instance = new AppStateReporter(context);
        }
        return instance;
    }

    public void onAppBackground(String packageName) {
        AnalyticsReporter.onEventWithLabel(context, "app_background", packageName);
    }
}
