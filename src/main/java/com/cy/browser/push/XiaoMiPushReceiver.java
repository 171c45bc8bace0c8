/*
 * Receives Xiaomi push callbacks. A notification click that carries a url extra opens
 * BrowserActivity on that address, and a successful register command records the registration ID;
 * the arrival, pass-through and register-result callbacks do nothing.
 */
package com.cy.browser.push;

import android.content.Context;
import android.content.Intent;

import com.tormetra.publiccode.util.BrowserUtils;
import com.my.browserplus.BrowserActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    /**
     * Set from the first argument of a successful register command.
     */
    private String mRegId;
    private long mResultCode = -1L;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mAlias;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Clicks without a url extra are ignored.
        Map<String, String> extras = message.getExtra();
        if (extras.containsKey("url")) {
            String url = extras.get("url");
            Intent it = new Intent(context, BrowserActivity.class);
            // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which is needed because the receiver's context
            // is not an activity.
            it.addFlags(268435456);
            it.putExtra("url", url);
            // 0x20000000 is FLAG_ACTIVITY_SINGLE_TOP, so a BrowserActivity already on top receives
            // the url instead of a new copy being started.
            it.addFlags(536870912);
            BrowserUtils.startActivitySafely(context, it);
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list yields null here rather than throwing.
        String cmdArg1 = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;
        String cmdArg2 = arguments != null && arguments.size() > 1 ? arguments.get(1) : null;
        if ("register".equals(command)) {
            // Result code 0 marks success; a failed register keeps the previous ID.
            if (message.getResultCode() == 0L) {
                this.mRegId = cmdArg1;
            }

            String TAG = "mRegId:::" + this.mRegId;
        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
