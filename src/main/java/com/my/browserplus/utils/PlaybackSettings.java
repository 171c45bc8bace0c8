/*
 * Holds global playback flags, names the JZ player's media engine, and switches visibility for
 * player controls.
 */
package com.my.browserplus.utils;

import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaSystem;

public class PlaybackSettings {
    public static boolean backgroundPlay = false;  //后台播放
    public static boolean playerActive = false;    //播放器界面已打开
    public static boolean videoPlaying = false;    //网页视频播放中

    /**
     * 播放内核
     */
    public static Class<? extends JZMediaInterface> getSettings() {
        // Always picks the system MediaPlayer-based engine.
        return JZMediaSystem.class;
    }

    /**
     * 隐藏前一个图标，渐显后一个图标
     */
    public static void animateIcons(ImageView hidden, ImageView shown, boolean animate) {
        hidden.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
        // The fade starts from fully transparent and reaches opaque over 300 ms; without animate,
        // the shown icon appears at its current alpha.
        if (animate) {
            shown.setAlpha(0f);
            shown.animate().alpha(1f).setDuration(300).start();
        }
    }

    /**
     * 是否显示重播按钮
     */
    public static void saveRepeatState(View replayView, View replayLayout, boolean showRepeat) {
        // Both views always get the same visibility.
        int visibility = showRepeat ? View.VISIBLE : View.GONE;
        replayView.setVisibility(visibility);
        replayLayout.setVisibility(visibility);
    }
}
