// Stand-in for AnyThink (TopOn) ad SDK's ATSDK: no ad network here, so initialisation fails.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public class ATSDK {
    public static void init(Context context, String appId, String appKey, Map<String, Object> localExtra, ATSDKInitListener listener) {
        listener.onFail("AnyThink ad network unavailable");
    }
}
