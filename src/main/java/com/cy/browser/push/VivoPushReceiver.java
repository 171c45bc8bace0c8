/*
 * Receives Vivo push callbacks. Only registration does real work here; the message and click
 * callbacks just delegate to the base receiver.
 */
package com.cy.browser.push;

import android.content.Context;

import com.tormetra.publiccode.util.SettingsStore;
import com.my.browserplus.BrowserApplication;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        super.onTransmissionMessage(context, unvarnishedMessage);
        String TAG = "onTransmissionMessage\uff1a" + unvarnishedMessage;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        super.onNotificationMessageClicked(context, upsNotificationMessage);
        String TAG = "onNotificationMessageClicked\uff1a" + upsNotificationMessage;
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        super.onReceiveRegId(context, regId);
        String TAG = "onReceiveRegId\uff1a" + regId;
        // A new registration ID is uploaded as type 5 under the last city saved by syncPushToken.
        // An empty ID is dropped inside uploadPushToken, and a later city change re-uploads
        // through syncPushToken using the stored ID.
        PushTokenUploader.uploadPushToken(SettingsStore.getPushCity(BrowserApplication.appContext), regId,5);
    }
}
