/*
 * Handles Heytap compatible-mode data messages. The payload text goes to PushMessageHandler first,
 * then a notification is shown from the same message's title, content and notify ID with the
 * shared enabled flag.
 */
package com.cy.browser.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class PushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context.getApplicationContext(), message);
        String content = message.getContent();
        String TAG = "Receive SptDataMessage:" + message.toString();
        // The content is handed over before the notification is posted, so handling has already
        // run if showing the notification throws.
        PushMessageHandler.handleMessage(context, content);
        TAG = "processMessage message" + message.toString();
        NotificationHelper.showNotification(context, message.getTitle(), message.getContent(),message.getNotifyID(),  PushConfig.getInstance().isEnabled());
    }
}
