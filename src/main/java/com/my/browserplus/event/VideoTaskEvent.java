/*
 * Posts a VideoTaskItem together with a string key on the default EventBus, so VideoTaskEvent
 * subscribers can route video task updates by key.
 */
package com.my.browserplus.event;

import com.media.cache.model.VideoTaskItem;

import org.greenrobot.eventbus.EventBus;

public class VideoTaskEvent {
    private String key;
    private VideoTaskItem item;
    /**
     * 发送带视频任务的通知事件
     */
    public static void post(String key, VideoTaskItem item) {
        // A new event is built on each call, so each post carries only the key and item passed in
        // for it.
        VideoTaskEvent notifyEvent = new VideoTaskEvent();
        notifyEvent.setKey(key);
        notifyEvent.setItem(item);
        //发送通知
        EventBus.getDefault().post(notifyEvent);
    }

    public void setKey(String key) {
        this.key = key;
    }
    public void setItem(VideoTaskItem item) {
        this.item = item;
    }
    public VideoTaskItem getItem() {
        return item;
    }


    public String getKey() {
        return key;
    }
}
