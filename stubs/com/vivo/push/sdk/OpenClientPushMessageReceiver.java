// Stand-in for vivo push SDK's OpenClientPushMessageReceiver: no push service sends it anything; the callbacks are the SDK's hooks.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "OpenClientPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike the vivo SDK, this logs each intent and never calls the callbacks below.
        Log.w(TAG, "vivo push service unavailable: ignored " + intent);
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        Log.d(TAG, "onTransmissionMessage " + message);
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Log.d(TAG, "onNotificationMessageClicked " + message);
    }

    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "onReceiveRegId " + regId);
    }
}
