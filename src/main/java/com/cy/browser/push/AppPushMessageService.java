/*
 * Receives Heytap data messages and, after the base service has processed each one, shows a
 * notification built from its title, content and notify ID, passing the shared push-enabled flag.
 */
package com.cy.browser.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class AppPushMessageService extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        String TAG = "Receive SptDataMessage:" + message.toString();
        NotificationHelper.showNotification(context, message.getTitle(), message.getContent(),message.getNotifyID(), PushConfig.getInstance().isEnabled());
    }

}
