// Stand-in for vivo push SDK's PushClient: supported only where vivo's push service is installed; turning push on reports failure, no reg id.
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;

public class PushClient {
    /** vivo's "system does not support push" state. */
    private static final int STATE_NOT_SUPPORTED = 101;
    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void initialize() {
        if (!isSupport()) {
            throw new IllegalStateException("vivo push service unavailable");
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    /** No registration ever succeeds here, so there is no reg id. */
    public String getRegId() {
        return null;
    }
}
