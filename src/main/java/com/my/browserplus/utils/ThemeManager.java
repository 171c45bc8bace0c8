/*
 * Process-wide holder for theme-change listeners and for the current login and share callbacks.
 * getInstance creates the one instance lazily. applyTheme calls every registered listener in the
 * order it was added. The callback slots hold one callback each, and setting one replaces the
 * previous callback.
 */
package com.my.browserplus.utils;

import com.my.browserplus.callback.ShareCallback;
import com.my.browserplus.callback.WxLoginCallback;
import com.my.browserplus.listener.ThemeListener;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {
    private static ThemeManager instance;
    /**
     * Nothing removes listeners, and a listener added twice is notified twice.
     */
    private final List<ThemeListener> listeners = new ArrayList<>();
    private WxLoginCallback wxLoginCallback;
    private ShareCallback shareCallback;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void addListener(ThemeListener listener) {
        listeners.add(listener);
    }

    /**
     * 日间/夜间模式切换后通知各界面
     */
    public void applyTheme() {
        // Calls listeners in registration order on the caller's thread.
        for (ThemeListener listener : listeners) {
            listener.onThemeChanged();
        }
    }

    /**
     * Replaces any earlier login callback; there is only one slot.
     */
    public void setWxLoginCallback(WxLoginCallback callback) {
        this.wxLoginCallback = callback;
    }

    public WxLoginCallback getWxLoginCallback() {
        return wxLoginCallback;
    }

    public void setShareCallback(ShareCallback callback) {
        this.shareCallback = callback;
    }

    public ShareCallback getShareCallback() {
        return shareCallback;
    }
}
