/*
 * Full-screen variant of MyJzvdStd for playing web videos. It finishes the hosting Activity when
 * back or share is tapped, and it sets the Jzvd-wide full-screen orientation. On setUp it hides
 * the full-screen button and applies the repeat option. A source counts as audio when its original
 * URL, minus any query, ends in .mp3. The remaining lifecycle overrides route to helper methods of
 * the parent.
 */
package com.my.browserplus.webViewVideo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JZDataSource;

import com.my.browserplus.utils.PlaybackSettings;

import org.adblockplus.libadblockplus.R;

/**
 * 自定义全屏播放视频
 */

public class MyFullScreenJzvdStd extends MyJzvdStd {
    /**
     * onClick casts this to Activity, so the view must be created with an Activity context.
     */
    Context context;
    private boolean showRepeat = true;
    private String videoOriginalUrl;//原始播放链接

    public MyFullScreenJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs, null);
        this.context = context;
    }

    public MyFullScreenJzvdStd(Context context) {
        super(context,null);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so the base player handles the tap before the Activity
        // finishes.
        if (v.getId() == R.id.back) {
            ((Activity) context).finish();
        }else if (v.getId()==com.my.browserplus.R.id.share){
            ((Activity) context).finish();
        }
    }

    public void setFullScreenOrientation(int fullScreenOrientation) {
        // 0 selects landscape and any other value portrait; the field is static, so it applies to
        // every Jzvd player.
        if(fullScreenOrientation==0){
            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }else{
            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Has an effect only if set before setUp, which is where showRepeat is read.
     */
    public void setShowRepeat(boolean b) {
        this.showRepeat = b;
    }

    public void setVideoOriginalUrl(String videoOriginalUrl) {
        this.videoOriginalUrl = videoOriginalUrl;
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        super.setUp(jzDataSource,screen,mediaInterfaceClass);
        // This view is already full screen, so its full-screen button is hidden after the parent
        // setUp shows its controls.
        fullscreenButton.setVisibility(GONE);
        PlaybackSettings.saveRepeatState(replayTextView,mRetryLayout,showRepeat);
    }

    @Override
    public boolean isAudio() {
        try {
            // 去掉参数后判断原始链接是否为mp3
            if (videoOriginalUrl != null) {
                return videoOriginalUrl.toLowerCase().split("\\?")[0].endsWith(".mp3");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no original URL was set or the check threw.
        return super.isAudio();
    }

    @Override
    public void  setState(int progress, boolean triggerChange) {
        // Always passes false for triggerChange, whatever the caller asked for.
        super.setState(progress,false);
    }

    @Override
    public void startVideo() {
        callSuperPlay();
    }

    @Override
    public void onCompletion() {
        releaseAndClear();
    }

    @Override
    public void resetProgressAndTime() {
        resetProgressState();
    }

    @Override
    public void onProgress(int state, long position, long dur) {

        callSuperProgress(state,position,dur);
    }

    @Override
    public void reset() {
        callSuperReset();
    }



}
