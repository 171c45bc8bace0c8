package com.my.browserplus.webViewVideo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.u1d05;

import com.my.browserplus.utils.PlaybackSettings;

import org.adblockplus.libadblockplus.R;

/**
 * 自定义全屏播放视频
 */

public class MyFullScreenJzvdStd extends MyJzvdStd {
    Context context;
    private boolean gsonRepeatIv = true;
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
        if (v.getId() == R.id.back) {
            ((Activity) context).finish();
        }else if (v.getId()==com.my.browserplus.R.id.share){
            ((Activity) context).finish();
        }
    }

    public void setFullScreenOrientiton(int fullScreenOrientiton) {
        if(fullScreenOrientiton==0){
            Jzvd.ዥ = 0;
        }else{
            Jzvd.ዥ = 1;
        }
    }

    public void setIsGsonRepeatIv(boolean b) {
        this.gsonRepeatIv = b;
    }

    public void setVideoOriginalUrl(String videoOriginalUrl) {
        this.videoOriginalUrl = videoOriginalUrl;
    }

    @Override
    public void ۥ(u1d05 jzDataSource, int screen, Class mediaInterfaceClass) {
        super.ۥ(jzDataSource,screen,mediaInterfaceClass);
        㟷.setVisibility(GONE);
        PlaybackSettings.saveRepeatState(㞒,ᓲ,gsonRepeatIv);
    }

    @Override
    public boolean ࡃ() {
        try {
            // 去掉参数后判断原始链接是否为mp3
            if (videoOriginalUrl != null) {
                return videoOriginalUrl.toLowerCase().split("\\?")[0].endsWith(".mp3");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.ࡃ();
    }

    @Override
    public void  ᏺ(int progress, boolean triggerChange) {
        super.ᏺ(progress,false);
    }

    @Override
    public void ᠮ() {
        㫔();
    }

    @Override
    public void ᴅ() {
        Ⳝ();
    }

    @Override
    public void ざ() {
        げ();
    }

    @Override
    public void ㄱ(int state, long position, long dur) {

        㹃(state,position,dur);
    }

    @Override
    public void 㠥() {
        䎅();
    }



}
