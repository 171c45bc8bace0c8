// Stand-in for Heytap (OPPO) push SDK's HeytapPushManager: supported only where Heytap's push service is installed; registration reports an error, no register id.
package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.heytap.mcs", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onError(-1, "Heytap push service unavailable");
    }

    /** No registration ever succeeds here, so there is no register id. */
    public static String getRegisterID() {
        return null;
    }
}
