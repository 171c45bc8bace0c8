// Stand-in for Xiaomi MiPush SDK's PushMessageReceiver: no push service sends it anything.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike MiPush, this logs each intent and never calls the abstract callbacks below.
        Log.w("PushMessageReceiver", "Xiaomi push service unavailable: ignored " + intent);
    }

    public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

    public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}
