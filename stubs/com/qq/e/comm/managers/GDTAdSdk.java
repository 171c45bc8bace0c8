// Stand-in for Tencent GDT (YLH) ad SDK's GDTAdSdk: no ad network here; keeps the app id it was given.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }
}
