/*
 * Debounces taps app-wide with one shared static timestamp: once a tap is accepted, every tap
 * within the next 500 ms is refused.
 */
package com.tormetra.publiccode.util;

import android.content.Context;

public class ClickThrottle {

    private static long lastClickTime;


    /**
     * 规定2次相同控件点击间隔为500ms及以上
     * 允许点击为true，不允许点击返回false
     */
    public static boolean allowClick(Context context){
        boolean allowSubmit = false;
        try {
            long curTime = System.currentTimeMillis();
            // A negative gap, from the clock being set back, also passes and resets the baseline.
            if (curTime - lastClickTime >= 500 || (curTime - lastClickTime) < 0) {//当前时间大于上次时间500以上为true
                allowSubmit = true;
                lastClickTime = curTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allowSubmit;
    }
}
