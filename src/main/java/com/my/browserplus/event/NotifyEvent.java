/*
 * Posts an empty NotifyEvent on the default EventBus as a bare signal to its subscribers.
 */
package com.my.browserplus.event;

import org.greenrobot.eventbus.EventBus;

public class NotifyEvent {

    /**
     * 简单实现通知事件的发送（不带数据）
     */
    public static void post() {
        NotifyEvent notifyEvent = new NotifyEvent();
        //发送通知
        EventBus.getDefault().post(notifyEvent);
    }

}
