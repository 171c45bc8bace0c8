/*
 * Carries a string key and an optional Bundle as an EventBus event, so BundleEvent subscribers can
 * tell notifications apart by key and read any attached data.
 */
package com.my.browserplus.event;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class BundleEvent {
    private String key;
    private Bundle bundle;
    /**
     * 发送只带 key 的通知事件
     */
    public static void post3(String key) {
        // The bundle stays null here, so subscribers must check getBundle before reading from it.
        BundleEvent notifyEvent = new BundleEvent();
        notifyEvent.setKey(key);
        //发送通知
        EventBus.getDefault().post(notifyEvent);
    }
    public static void postWithBundle(String key,Bundle bundle) {
        BundleEvent notifyEvent = new BundleEvent();
        notifyEvent.setKey(key);
        notifyEvent.setBundle(bundle);
        //发送通知
        EventBus.getDefault().post(notifyEvent);
    }
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
