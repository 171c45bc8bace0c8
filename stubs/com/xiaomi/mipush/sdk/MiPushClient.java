// Stand-in for Xiaomi MiPush SDK's MiPushClient: the push service is not rebuilt, nothing registers.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    private static final String TAG = "MiPushClient";

    public static void registerPush(Context context, String appId, String appKey) {
        Log.w(TAG, "Xiaomi push service unavailable: not registered");
    }

    public static void subscribe(Context context, String topic, String category) {
        Log.w(TAG, "Xiaomi push service unavailable: topic " + topic + " not subscribed");
    }

    public static void unsubscribe(Context context, String topic, String category) {
        Log.w(TAG, "Xiaomi push service unavailable: topic " + topic + " not unsubscribed");
    }
}
