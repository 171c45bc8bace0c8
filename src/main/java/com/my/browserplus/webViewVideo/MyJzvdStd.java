package com.my.browserplus.webViewVideo;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZTextureView;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.jzvd.u1d05;
import cn.jzvd.u2ccc;
import cn.jzvd.u309f;
import cn.jzvd.u427e;

import com.cy.browser.webViewVideo.view.ScaleImage;
import com.tormetra.publiccode.adapter.BaseListAdapter;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.ImageUtil;
import com.tormetra.publiccode.util.RemoteSettings;
import com.tormetra.publiccode.util.SettingsStore;
import com.tormetra.publiccode.view.DownloadProgressDialog;
import com.tormetra.publiccode.view.FileActionDialog;
import com.tormetra.publiccode.view.TipWindow;
import com.tormetra.publiccode.widget.CacheSeekBar;
import com.my.browserplus.BrowserActivity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.FloatWindowManager;
import com.my.browserplus.adapter.WebVideoAdapter;
import com.my.browserplus.core.controller.BrowserController2;
import com.my.browserplus.core.controller.PhoneBrowserController;
import com.my.browserplus.event.BundleEvent;
import com.my.browserplus.utils.AdManager;
import com.my.browserplus.utils.LoopPlayConfig;
import com.my.browserplus.utils.PanelAnimator;
import com.my.browserplus.utils.PlaybackSettings;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.StatusBarUtil;
import com.my.browserplus.utils.FileUtils;
import com.my.browserplus.utils.ToastUtil;
import com.my.browserplus.view.dialog.ConfirmDialog;
import com.my.browserplus.webViewVideo.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.adblockplus.libadblockplus.R;
import org.greenrobot.eventbus.EventBus;

public class MyJzvdStd extends JzvdStd implements ScaleGestureDetector.OnScaleGestureListener, u309f, ScaleImage.OnScaledListener {
    private static final int HINT_MAX_DISPLAY_SECONDS = 5;
    public static boolean hideInlinePlay;

    private static long lastClickTime;

    public static boolean isSuspended;
    private Context context;
    private ImageView musicCover;
    public ImageView musicPlayIcon;
    private boolean isLocked = false;
    float downRawX = 0;
    float downRawY = 0;
    float upRawX = 0;
    float upRawY = 0;
    float moveRawX = 0;
    float moveRawY = 0;
    private int swipeAngle;
    private int speedType;
    private boolean firstShow = true;
    public boolean fromFullscreen = false;

    private CacheSeekBar progressBar;
    private RelativeLayout bottomLayer;

    private ImageView smallPlayIcon;
    private ImageView floatPlayButton;
    private ImageView orientationIcon;

    private boolean seeking = false;

    private void setTv2xSpeedType(int type) {
        if (type > 0) {
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) speedText.getLayoutParams();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) speedLabelBar.getLayoutParams();
            lp.topMargin = BrowserUtils.dpToPx(context, 30);
            speedLabelBar.setLayoutParams(lp);
            if (type == 1) {
                speedLabelBar.setVisibility(VISIBLE);
                speedSuffixIcon.setVisibility(VISIBLE);
                mLayoutParams.leftMargin = BrowserUtils.dpToPx(context, 5);
                mLayoutParams.rightMargin = BrowserUtils.dpToPx(context, 15);
                speedText.setText("2倍速");
                speedText.setTextColor(getResources().getColor(R.color.tv_2x_color));
                speedLabelBar.setBackgroundResource(R.drawable.video_fastforward_bg1);
                speedText.setLayoutParams(mLayoutParams);
                speedType = 1;
            } else if (type == 2) {
                speedLabelBar.setVisibility(VISIBLE);
                String text = "当前已是 2倍速 播放";
                SpannableString spannableString = new SpannableString(text);
                // 设置字体颜色
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.kwad.sdk.R.color.white)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_2x_color)), 5, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.kwad.sdk.R.color.white)), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                speedSuffixIcon.setVisibility(View.GONE);
                speedText.setText(spannableString);
                speedLabelBar.setBackgroundResource(R.drawable.video_fastforward_bg2);
                mLayoutParams.leftMargin = BrowserUtils.dpToPx(context, 15);
                mLayoutParams.rightMargin = BrowserUtils.dpToPx(context, 15);
                speedText.setLayoutParams(mLayoutParams);
                speedType = 2;
            }
        } else {
            speedType = 0;
            speedLabelBar.setVisibility(GONE);
        }
    }

    private int speedState = 0; //0:normal;1:handling;2:speed2x;
    public ImageView loopButton;

    private void setVideoSizeButton(int index) {
        for (int i = 0; i < sizeButtons.size(); i++) {
            if (i != index) {
                sizeButtons.get(i).setBackgroundResource(R.drawable.novel_oval_gray_background);
            } else {
                sizeButtons.get(i).setBackgroundResource(R.drawable.round_blue_bg);
            }
        }
    }

    private void setVideoSpeedButton(int index) {
        for (int i = 0; i < speedButtons.size(); i++) {
            if (i != index) {
                speedButtons.get(i).setBackgroundResource(R.drawable.novel_oval_gray_background);
            } else {
                speedButtons.get(i).setBackgroundResource(R.drawable.round_blue_bg);
            }
        }
    }

    private void setVideoStretchButton(int index) {
        for (int i = 0; i < stretchButtons.size(); i++) {
            if (i != index) {
                stretchButtons.get(i).setBackgroundResource(R.drawable.novel_oval_gray_background);
            } else {
                stretchButtons.get(i).setBackgroundResource(R.drawable.round_blue_bg);
            }
        }
    }

    private VideoHistoryDao historyDao;
    private List<TextView> stretchButtons;
    private List<TextView> sizeButtons;
    public View surfaceContainer;

    private final int MSG_SPEED_UP = 100;
    private final int MSG_HIDE_HINT = 101;
    private final int MSG_SAVE_VIDEO = 102;
    private final int MSG_SHOW_ICON = 103;

    public static void releaseVideoTag(WebView webView) {
        try {
            if (webView != null && webView.getTag() != null) {
                Jzvd.㠪();
                webView.setTag(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void suspendVideosForFloat() {
        isSuspended = true;
        if (Jzvd.䏷 != null) {
            switch (Jzvd.䏷.ᦿ) {
                case 0:
                case 6:
                case 7:
                    Jzvd.㠪();
                    break;
                case 1:
                    Jzvd.setCurrentJzvd(Jzvd.䏷);
                    Jzvd.䏷.ᦿ = 1;
                    break;
                default:
                    Jzvd.ṏ = Jzvd.䏷.ᦿ;
                    Jzvd.䏷.ゟ();
                    Jzvd.䏷.㕴.pause();
            }
        }
    }

    private ObjectAnimator rotateAnimator;

    public MyJzvdStd(Context context, AttributeSet attrs, BrowserController2 browserController) {
        super(context, attrs);
        this.browserController = browserController;
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public MyJzvdStd(Context context, BrowserController2 browserController) {
        super(context);
        this.browserController = browserController;
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public int getLayoutId() {
        return 2131558943;
    }

    private void onDownloadClick() {
        startVideoDownload();
    }

    private void openDownloadManager(int type) {
        downloadDialog.dismiss();
        if (!FileUtils.isSdCardMounted()) {
            Toast.makeText(this.context, this.context.getString(2131755628), Toast.LENGTH_SHORT).show();
            return;
        }
        int fileType = 0;
        if (type == 5) {
            fileType = 1;
        }
        PreferenceUtils.setShowDownloadNotice(this.context, false);
        Intent intent = new Intent();
        intent.setClass(this.context, DownloadManagerActivity.class);
        intent.putExtra("result", fileType);
        BrowserUtils.startActivitySafely(context, intent);
        if (ᒆ == 1) {
            Jzvd.ㆪ();
        }
    }

    private Double videoRatio = 1.0;
    private Boolean scaleFlag = Boolean.FALSE;

    private void setBottomBarVisibility(int vs) {
        if (overlayLayout.getVisibility() == VISIBLE) {
            ImageUtil.setViewVisibility(controlBar, GONE);
            return;
        }
        ImageUtil.setViewVisibility(controlBar, vs);
    }

    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            int id = v.getId();
            String pageUrl = "";
            boolean openPage;
            backClick:
            {
                switch (id) {
                    case 2131362281:
                        SettingsStore.setOpenVideoAutoPlaying(context, SettingsStore.getOpenVideoAutoPlaying(context) ? false : true);
                        setLeftSuspendAutoPlaying(3);
                        return;
                    case 2131362738:
                    case 2131363729:
                    case 2131364481:
                        openPage = false;
                        break backClick;
                    case 2131363732:
                        openPage = true;
                        break backClick;
                    case 2131362977:
                        break;
                    case 2131362742:
                        setBottomBarVisibility(GONE);
                        break;
                    case 2131363658:
                        DownloadVideoUtil.showScreenCaptureDialog((Activity) context, bottomLayer, ᦿ, this);
                        return;
                    case 2131363886: {
                        int orientation = getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            Jzvd.ዥ = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            Jzvd.䁦 = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            u427e.ၺ(this.context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            orientationIcon.setImageResource(2131231152);
                        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            Jzvd.ዥ = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            Jzvd.䁦 = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            u427e.ၺ(this.context, Jzvd.ዥ);
                            orientationIcon.setImageResource(2131231167);
                        }
                        if (!hasShownGestureTip) {
                            Toast.makeText(this.context, "可双指捏合调整视频缩放比例", Toast.LENGTH_LONG).show();
                        }
                        hasShownGestureTip = true;
                        return;
                    }
                    case 2131364046: {
                        ArrayList<WebVideBean> webVideoBeans = historyDao.getAll();
                        if (webVideoBeans == null || webVideoBeans.size() == 0) {
                            Toast.makeText(context, "暂无播放记录", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        webVideoAdapter.setVideoUrlFilter("");
                        webVideoAdapter.setPageUrlFilter("");
                        String videoUrl = "";
                        if (㕴 != null) {
                            u1d05 dataSource = ᤗ;
                            if (dataSource != null) {
                                videoUrl = dataSource.ⲥ().toString();
                            }
                        }
                        for (int i = 0; i < webVideoBeans.size(); i++) {
                            if (videoUrl.equals(webVideoBeans.get(i).getVideoUrl())) {
                                urlList.scrollToPosition(i);
                                webVideoAdapter.setVideoUrlFilter(videoUrl);
                                break;
                            }
                            if (webVideoBeans.get(i).getPageUrl().equals(currentPageUrl)) {
                                urlList.scrollToPosition(i);
                                webVideoAdapter.setPageUrlFilter(currentPageUrl);
                                break;
                            }
                        }
                        webVideoAdapter.setItems(webVideoBeans);
                        PanelAnimator.slideHorizontal(videoListPanel, true);
                        return;
                    }
                    case 2131364212: {
                        u1d05 dataSource = ᤗ;
                        if (dataSource == null || dataSource.䏷.isEmpty() || ᤗ.ⲥ() == null) {
                            return;
                        }
                        if (ᦿ == 0) {
                            if (!ᤗ.ⲥ().toString().startsWith("file")
                                    && !ᤗ.ⲥ().toString().startsWith("/") &&
                                    !u427e.䁦(getContext()) && !Jzvd.イ) {
                                इ();
                                return;
                            }
                            ᠮ();
                        } else if (ᦿ == 4) {
                            hideInlinePlay = true;
                            pauseVideo();
                        } else if (ᦿ == 5) {
                            resumePlayback();
                        } else if (ᦿ == 6) {
                            ᠮ();
                        }
                        return;
                    }
                    case R.id.surface_container:
                        ぎ();
                        return;
                    case 2131364399:
                        ᆢ(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                        PanelAnimator.slideHorizontal(settingsPanel, true);
                        return;
                    case 2131364405:
                        if (speedPanel.getVisibility() == GONE) {
                            speedPanel.setVisibility(VISIBLE);
                            refreshSpeedList();
                            com.my.browserplus.utils.BrowserUtils.showGlobalToast("video_speed");
                        } else {
                            speedPanel.setVisibility(GONE);
                        }
                        return;
                    case 2131364471:
                        BrowserUtils.recordEvent(context, "video_miracast");
                        if (!SettingsStore.isKeepSuspends(context)) {
                            showSystemUiDialog();
                        } else {
                            showFloatPermission(2);
                        }
                        return;
                    case 2131362740: {
                        setBottomBarVisibility(GONE);
                        if ((!BrowserApplication.browserForeground || BrowserApplication.appState == 1) && SettingsStore.isKeepSuspends(context)) {
                            Intent intent = new Intent(context, BrowserActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            if (u427e.イ(getContext()).isFinishing()) {
                                phoneController.setNightMode(false);
                                String url = historyDao.findPageUrl(ᤗ.ⲥ().toString());
                                intent.putExtra("url", TextUtils.isEmpty(url) ? ᤗ.ⲥ().toString() : url);
                                BrowserApplication.appContext.startActivity(intent);
                                PreferenceUtils.setActivityFinishState(context, Boolean.TRUE);
                                return;
                            }
                            BrowserApplication.appContext.startActivity(intent);
                        }
                        onFullscreenClick(0, true);
                        return;
                    }
                    case 2131362741: {
                        u1d05 dataSource = ᤗ;
                        if (dataSource == null || dataSource.䏷.isEmpty() || ᤗ.ⲥ() == null) {
                            return;
                        }
                        if (ᦿ == 0) {
                            if (!ᤗ.ⲥ().toString().startsWith("file")
                                    && !ᤗ.ⲥ().toString().startsWith("/") &&
                                    !u427e.䁦(getContext()) && !Jzvd.イ) {
                                इ();
                                return;
                            }
                            ᠮ();
                        } else if (ᦿ == 4) {
                            hideInlinePlay = true;
                            pauseVideo();
                        } else if (ᦿ == 5) {
                            resumePlayback();
                        } else if (ᦿ == 6) {
                            ᠮ();
                        }
                        setBottomBarVisibility(VISIBLE);
                        return;
                    }
                    case 2131362973:
                        PanelAnimator.slideHorizontal(videoListPanel, false);
                        return;
                    case 2131362974:
                        showClearHistoryDialog();
                        return;
                    case 2131363653:
                        if (downloadState == 0) {
                            com.my.browserplus.utils.BrowserUtils.checkStoragePermission(context, 5007, () -> onDownloadClick());
                        } else {
                            showDownloadDialog(downloadState);
                        }
                        try {
                            RetrofitClient.download(context, BrowserUtils.logUrl + "videoclickdown?browsertype=" + context.getPackageName());
                        } catch (Exception es) {
                            es.printStackTrace();
                        }
                        return;
                    case 2131363654:
                        toggleLock();
                        return;
                    case 2131363655:
                        phoneController.restoreVideoAfterAnimation();
                        return;
                    case 2131363656:
                        if (LoopPlayConfig.loopEnabled) {
                            LoopPlayConfig.loopEnabled = false;
                            loopButton.setImageResource(R.drawable.video_icon_loop);
                            Toast.makeText(this.context, "已关闭循环播放", Toast.LENGTH_SHORT).show();
                        } else {
                            LoopPlayConfig.loopEnabled = true;
                            loopButton.setImageResource(R.drawable.video_icon_loop_1);
                            Toast.makeText(this.context, "已开启循环播放", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    case 2131363733:
                        ᮙ.performClick();
                        overlayLayout.setVisibility(GONE);
                        ᮙ.performClick();
                        return;
                    case 2131364487:
                        setVideoSizeButton(4);
                        ឆ.setRatio(0.5);
                        videoRatio = 0.5;
                        return;
                    case 2131364488:
                        setVideoSizeButton(3);
                        ឆ.setRatio(0.75);
                        videoRatio = 0.75;
                        return;
                    case 2131364489:
                        setVideoSizeButton(0);
                        ឆ.setRatio(1.5);
                        videoRatio = 1.5;
                        return;
                    case 2131364490:
                        setVideoSizeButton(2);
                        ឆ.setRatio(1.0);
                        videoRatio = 1.0;
                        return;
                    case 2131364491:
                        setVideoSizeButton(1);
                        ឆ.setRatio(1.25);
                        videoRatio = 1.25;
                        return;
                    case 2131364492:
                        playSpeedFactor = 1;
                        PreferenceUtils.setForwardBackSpeed(context, 1);
                        setVideoSpeedButton(0);
                        return;
                    case 2131364493:
                        playSpeedFactor = 3;
                        PreferenceUtils.setForwardBackSpeed(context, 3);
                        setVideoSpeedButton(2);
                        return;
                    case 2131364494:
                        playSpeedFactor = 2;
                        PreferenceUtils.setForwardBackSpeed(context, 2);
                        setVideoSpeedButton(1);
                        return;
                    case 2131364496:
                        setVideoStretchButton(0);
                        Jzvd.setVideoImageDisplayType(0);
                        return;
                    case 2131364497:
                        setVideoStretchButton(2);
                        Jzvd.setVideoImageDisplayType(1);
                        return;
                    case 2131364498:
                        setVideoStretchButton(1);
                        Jzvd.setVideoImageDisplayType(2);
                        return;
                    default:
                        return;
                }
                // 切换悬浮播放
                if (!SettingsStore.isKeepSuspends(context)) {
                    if (BrowserUtils.canDrawOverlays(context)) {
                        startDownload();
                        return;
                    }
                    showOverlayPermissionDialog(6);
                    return;
                }
                String videoUrl = ᤗ.ⲥ().toString();
                String foundPageUrl = historyDao.findPageUrl(videoUrl);
                // 不重复打开
                if (phoneController.getTabManager().getCurrentTab().getUrl().equals(foundPageUrl) && !TextUtils.isEmpty(foundPageUrl)
                        && !BrowserApplication.autoStartEnabled && BrowserApplication.browserForeground && BrowserApplication.appState != 1) {
                    phoneController.setNightMode(false);
                    SettingsStore.setKeepSuspends(context, SettingsStore.isKeepSuspends(context) ? false : true);
                    handler.sendEmptyMessage(MSG_SAVE_VIDEO);
                    return;
                }
                //保持悬浮播放
                showFloatPermission(1);
                return;
            }
            if (ᒆ == 1) {
                Jzvd.ㆪ();
            } else if (phoneController != null && ᒆ == 0 && !SettingsStore.isKeepSuspends(context)) {
                phoneController.setNightMode(true);
            } else if (phoneController != null && ᒆ == 0 && SettingsStore.isKeepSuspends(context)) {
                phoneController.setNightMode(false);
                SettingsStore.setKeepSuspends(context, false);
                if (!openPage) {
                    return;
                }
                if (historyDao != null) {
                    String videoUrl = ᤗ.ⲥ().toString();
                    if (videoUrl != null) {
                        pageUrl = historyDao.findPageUrl(videoUrl);
                    }
                }
                if (!TextUtils.isEmpty(pageUrl) && pageUrl.equals(phoneController.getTabManager().getCurrentTab().getUrl()) && !BrowserApplication.autoStartEnabled) {
                    return;
                }
                Intent topIntent = new Intent(context, BrowserActivity.class);
                topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                topIntent.putExtra("url", pageUrl);
                topIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BrowserUtils.startActivitySafely(this.context, topIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSystemUiDialog() {
        FileActionDialog.Builder builder = new FileActionDialog.Builder(context);
        builder.setType(3);
        builder.setNightMode(BrowserApplication.appReady);
        builder.setCallback(new FileActionDialog.FileActionCallback() {
            @Override
            public void onConfirm() {
                EventBus.getDefault().postSticky("gson_SystemUI");
            }

            @Override
            public void onCancel() {
            }
        });
        systemUiDialog = builder.create();
        systemUiDialog.show();
    }

    /**
     * 隐藏或显示悬浮按钮
     */
    public void setLeftSuspendAutoPlaying(int i) {
        if (SettingsStore.getOpenVideoTimes(context) > 3 && i == 1) {
            suspendTextA.setText("");
            suspendTextB.setText("");
        }
        if (i == 2) {
            suspendTextA.setText("保持悬浮");
        }
        if (i == 3) {
            suspendTextB.setText("自动播放");
        }
        suspendTextA.setBackgroundResource(SettingsStore.isKeepSuspends(context) ? R.drawable.round13_blue_bg : R.drawable.round13_lucency_bg);
        suspendIconA.setBackgroundResource(SettingsStore.isKeepSuspends(context) ? R.drawable.round13_blue_bg : R.drawable.round13_lucency_bg);
        suspendTextB.setBackgroundResource(!SettingsStore.getOpenVideoAutoPlaying(context) ? R.drawable.round13_lucency_bg : R.drawable.round13_blue_bg);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // 在这里处理缩放中的逻辑
        float scaleFactor = detector.getScaleFactor();
        ឆ.setRatio(videoRatio * scaleFactor);
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaleFlag = Boolean.TRUE;
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        scaleFlag = Boolean.FALSE;
        videoRatio = videoRatio * scaleFactor;
    }

    public boolean isAudio() {
        boolean result = false;
        try {
            u1d05 dataSource = ᤗ;
            if (dataSource != null && dataSource.ⲥ() != null && ᤗ.ⲥ().toString().toLowerCase().contains(".mp3")) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void handleControlTouch(View v, MotionEvent event) {
        int viewId = v.getId();

        float x = event.getX();
        float y = event.getY();
        if (viewId == R.id.surface_container) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    ତ = true;
                    ਇ = x;
                    इ = y;
                    ᴸ = false;
                    ᠮ = false;
                    ር = false;
                    seeking = false;
                    speedState = 1;
                    //手指按下后进行快进播放
                    scheduleSpeedUp();
                    lastTouchTime = new Date().getTime();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - ਇ;
                    float deltaY = y - इ;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    cancelSpeedUp(deltaX, deltaY);
                    long nowTime = new Date().getTime();

                    if (speedLabelBar.getVisibility() == VISIBLE || event.getPointerCount() == 2) {
                        return;
                    }

                    if (!scaleFlag && !ᠮ && !ᴸ && !ር && (absDeltaX > 20.0F || absDeltaY > 20.0F)) {
                        ዥ();
                        if (absDeltaX >= 20.0F) {
                            if (ᦿ != 7) {
                                ᠮ = true;
                                ᴧ = getCurrentPositionWhenPlaying();
                            }
                        } else {
                            if (ਇ < ⱦ * 0.5F) {//左侧改变亮度
                                ር = true;
                                WindowManager.LayoutParams lp = u427e.ⲥ(getContext()).getAttributes();
                                brightnessAdjusting = true;
                                float screenBrightness = lp.screenBrightness;
                                if (screenBrightness < 0.0F) {
                                    try {
                                        ᖑ = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ᖑ = screenBrightness * 255.0F;
                                }
                            } else {//右侧改变声音
                                ᴸ = true;
                                㛉 = ۥ.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }
                        }
                    }
                    if (!scaleFlag && ᠮ && !isLocked) {
                        long duration = getDuration();
                        Long dt = (nowTime - lastTouchTime) * 1000L / 1000L;
                        if (0L < dt && dt < 500L) {//快速滑动
                            long increment;
                            if (deltaX > 0.0F && deltaX < 㩉 / 4.0F) {
                                increment = 10000L;
                            } else if (deltaX > 㩉 / 4.0F) {
                                increment = 20000L;
                            } else if (deltaX < 0.0F && deltaX > -(float) 㩉 / 4.0F) {
                                increment = -10000L;
                            } else {
                                increment = -20000L;
                            }
                            㧯 = ᴧ + playSpeedFactor * increment;
                        } else {
                            㧯 = (int) (ᴧ + 130000.0F * deltaX * playSpeedFactor / (㩉 / 2.0F));
                        }

                        if (㧯 > duration) {
                            㧯 = duration;
                        }
                        String seekTime = u427e.ສ(㧯);
                        String totalTime = u427e.ສ(duration);
                        seeking = true;
                        ତ(deltaX, seekTime, 㧯, totalTime, duration);
                    }

                    if (!scaleFlag && ᴸ && !isLocked) {
                        super.onTouch(v, event);
                    }

                    if (!scaleFlag && ር && !isLocked) {
                        deltaY = -deltaY;
                        int percent = (int) (deltaY * 255.0F * 3.0F / 㩉);
                        WindowManager.LayoutParams lpa = u427e.ⲥ(getContext()).getAttributes();
                        if ((ᖑ + percent) / 255.0F >= 1.0F) {
                            brightnessValue = 1.0F;
                        } else if ((ᖑ + percent) / 255.0F <= 0.0F) {
                            brightnessValue = 0.01F;
                        } else {
                            brightnessValue = (ᖑ + percent) / 255.0F;
                        }
                        lpa.screenBrightness = brightnessValue;
                        u427e.ⲥ(getContext()).setAttributes(lpa);
                        㣓((int) (ᖑ * 100.0F / 255.0F + deltaY * 3.0F * 100.0F / 㩉));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    restoreSpeed();
                    ぎ();
                    if (ᠮ) {
                        long duration = getDuration();
                        int progress = (int) (㧯 * 100L / (duration == 0L ? 1L : duration));
                        ⶽ.setProgress(progress);
                    }
                    if (!ᠮ && !ᴸ && !ር && !seeking) {
                        Ꮌ();
                    }

                    ତ = false;
                    㓸();
                    ṏ();
                    ၺ();
                    if (ᠮ && !isLocked) {
                        try {
                            u2ccc mediaInterface = 㕴;
                            if (mediaInterface != null) {
                                mediaInterface.seekTo(㧯);
                            }
                            long duration = getDuration();
                            int progress = (int) (㧯 * 100L / (duration != 0L ? duration : 1L));
                            ゟ.setProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isLocked) {
                        ᴸ();
                    }
                    if (brightnessAdjusting && !isLocked) {
                        AppConfig.setVideoBrightness(this.context, brightnessValue * 255.0F);
                        brightnessAdjusting = false;
                    }
                    break;
            }
        } else if (viewId == R.id.bottom_seek_progress) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    ᴧ();
                    break;
                case MotionEvent.ACTION_UP:
                    ぎ();
                    break;
            }
        }
    }

    private long lastTouchTime = 0L;

    private int lastRawX = 0;
    private int lastRawY = 0;
    private boolean hideControlsPending = false;

    public class HideControlsTask extends TimerTask {
        @Override
        public void run() {
            MyJzvdStd.this.post(new Runnable() {
                @Override
                public void run() {
                    hideControlsPending = true;
                    setBottomBarVisibility(INVISIBLE);
                }
            });
        }
    }

    private void applySavedBrightness() {
        try {
            float brightness = AppConfig.getVideoBrightness(this.context);
            if (brightness != 0.0F) {
                BrowserUtils.setScreenBrightness(this.context, (int) brightness);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSurfaceTouch(View v, MotionEvent event) {
        onTouchEvent(event);
        if (ۥ == null) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        int viewId = v.getId();
        if (viewId == R.id.surface_container && checkSwipeAngle(event)) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    ତ = true;
                    ਇ = x;
                    इ = y;
                    ᴸ = false;
                    ᠮ = false;
                    ር = false;
                    seeking = false;
                    //手指按下后进行快进播放
                    scheduleSpeedUp();
                    lastTouchTime = new Date().getTime();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - ਇ;
                    float deltaY = y - इ;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    long nowTime = new Date().getTime();
                    cancelSpeedUp(deltaX, deltaY);
                    long dt = (nowTime - lastTouchTime) * 1000L / 1000L;

                    // 悬浮窗模式下竖向拖动移动窗口
                    if (absDeltaX < absDeltaY && absDeltaY > 50.0F && SettingsStore.isKeepSuspends(context)) {
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        int dx = rawX - lastRawX;
                        int dy = rawY - lastRawY;

                        lastRawX = rawX;
                        lastRawY = rawY;

                        // 如果Y轴滑出状态栏，将Y轴位置设置为状态栏高度
                        floatParams.x += dx;
                        floatParams.y += dy;
                        if (floatParams.y < StatusBarUtil.getStatusBarHeight(context)) {
                            floatParams.y = StatusBarUtil.getStatusBarHeight(context);
                        }

                        SettingsStore.setVideoPipX(context, floatParams.x);
                        SettingsStore.setVideoPipY(context, floatParams.y);
                        View parent = (View) this.getParent();
                        windowManager.updateViewLayout(parent, floatParams);
                        return;
                    }

                    if (!ᠮ && !ᴸ && !ር && (absDeltaX > 120.0F || absDeltaY > 120.0F) && !SettingsStore.isKeepSuspends(context)) {
                        ዥ();
                        if (absDeltaX >= 120.0F) {
                            if (ᦿ != 7) {
                                ᠮ = true;
                                ᴧ = getCurrentPositionWhenPlaying();
                            }
                        } else if (ਇ < ⱦ * 0.5F) {//左侧改变亮度
                            ር = true;
                        } else {//右侧改变声音
                            ᴸ = true;
                            㛉 = ۥ.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                    if (ᠮ && !isLocked && !SettingsStore.isKeepSuspends(context)) {
                        long duration = getDuration();
                        Long dt2 = (nowTime - lastTouchTime) * 1000L / 1000L;
                        if (0L < dt2 && dt2 < 500L) {//快速滑动
                            long increment;
                            if (deltaX > 0.0F && deltaX < ⱦ / 4.0F) {
                                increment = 10000L;
                            } else if (deltaX > ⱦ / 4.0F) {
                                increment = 20000L;
                            } else if (deltaX < 0.0F && deltaX > -(float) ⱦ / 4.0F) {
                                㧯 = ᴧ - 10000L;
                                increment = -10000L;
                            } else {
                                increment = -20000L;
                            }
                            㧯 = ᴧ + playSpeedFactor * increment;
                        } else {
                            㧯 = (int) (ᴧ + 130000.0F * deltaX * playSpeedFactor / (ⱦ / 2.0F));
                        }

                        if (㧯 > duration) {
                            㧯 = duration;
                        }
                        String seekTime = u427e.ສ(㧯);
                        String totalTime = u427e.ສ(duration);

                        seeking = true;
                        ତ(deltaX, seekTime, 㧯, totalTime, duration);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    restoreSpeed();
                    if (!seeking) {
                        Ꮌ();
                    }

                    ତ = false;
                    㓸();
                    ṏ();
                    ၺ();
                    if (ᠮ && !isLocked) {
                        try {
                            u2ccc mediaInterface = 㕴;
                            if (mediaInterface != null) {
                                mediaInterface.seekTo(㧯);
                            }
                            long duration = getDuration();
                            int progress = (int) (㧯 * 100L / (duration == 0L ? 1L : duration));
                            ゟ.setProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isLocked) {
                        ᴸ();
                    }
                    break;
            }
        } else if (viewId == R.id.bottom_seek_progress) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    ᴧ();
                    break;
                case MotionEvent.ACTION_UP:
                    ぎ();
                    break;
            }
        }
    }

    public static void checkVideoReplay(WebView view) {
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            String url = new VideoHistoryDao(database, BrowserApplication.getInstance()).findVideoUrl(view.getUrl());
            if (!TextUtils.isEmpty(url)) {
                Bundle extras = new Bundle();
                extras.putString("videoUrl", url);
                BundleEvent.postWithBundle("onCkeckVideoUrlReplay", extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long lastProgressTime = 0L;

    private void refreshControls() {
        if (ᒆ == 1 && isLocked) {
            lockIcon.setVisibility(INVISIBLE);
            playLayer.setVisibility(GONE);
            ờ();
        } else {
            showPortraitControls();
        }
    }

    public int savedStatus = 0;

    public static void resumeSuspendedVideo() {
        Jzvd jzvd = Jzvd.䏷;
        if (jzvd == null) {
            return;
        }
        if (!isSuspended) {
            return;
        }
        int state = jzvd.ᦿ;
        if (state == 5) {
            if (Jzvd.ṏ == 5) {
                Jzvd.䏷.ゟ();
                Jzvd.䏷.㕴.pause();
            } else {
                Jzvd.䏷.㟷();
                Jzvd.䏷.㕴.start();
            }
            Jzvd.ṏ = 0;
            isSuspended = false;
        } else if (state == 1) {
            jzvd.ᠮ();
        }
        if (Jzvd.䏷.ᒆ == 1) {
            u427e.ㆪ(Jzvd.䏷.getContext());
        }
    }

    public void updateSpeedVisibility(int secondCount) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            speedLabel.setVisibility(INVISIBLE);
            return;
        }
        if (secondCount > 30) {
            speedLabel.setVisibility(VISIBLE);
            ゟ.setEnabled(true);
        } else {
            speedLabel.setVisibility(INVISIBLE);
            ゟ.setEnabled(false);
        }
    }

    @SuppressLint("NewApi")
    private void showPlayingState() {
        䉾.setImageResource(R.drawable.jz_icon_stop);
        if (musicCover.getVisibility() != VISIBLE) {
            if (isAudio()) {
                musicCover.setVisibility(VISIBLE);
                if (ᒆ == 1) {
                    musicPlayIcon.setVisibility(GONE);
                } else {
                    musicPlayIcon.setVisibility(VISIBLE);
                }
                rotateAnimator.start();
            }
        } else {
            rotateAnimator.resume();
        }
        smallPlayIcon.setImageResource(R.drawable.jz_icon_stop);
        floatPlayButton.setImageResource(R.drawable.jz_icon_stop);
        Ꮜ.setVisibility(GONE);
        䉾.setVisibility(GONE);
    }

    @SuppressLint("NewApi")
    @Override
    public void ờ() {
        int state = ᦿ;
        if (state == 4) {
            showPlayingState();
        } else if (state == 7) {
            䉾.setVisibility(View.INVISIBLE);
            Ꮜ.setVisibility(View.GONE);
        } else if (state == 6) {
            䉾.setVisibility(View.VISIBLE);
            䉾.setImageResource(R.drawable.jz_icon_refresh_bg);
            Ꮜ.setVisibility(View.VISIBLE);
            rightBar.setVisibility(View.GONE);
            extraIcon.setVisibility(GONE);
            if (isAudio()) {
                rotateAnimator.cancel();
            }
        } else if (state == 5) {
            smallPlayIcon.setImageResource(R.drawable.jz_icon_start);
            floatPlayButton.setImageResource(R.drawable.jz_icon_start);
            Ꮜ.setVisibility(View.GONE);
            if (isAudio()) {
                䉾.setVisibility(View.INVISIBLE);
                䉾.setImageResource(R.drawable.jz_icon_start_bg);
                rotateAnimator.pause();
            } else if (hideInlinePlay) {
                㸭.setVisibility(View.INVISIBLE);
                䉾.setVisibility(View.INVISIBLE);
            } else {
                䉾.setVisibility(View.VISIBLE);//中间的暂停按钮
                䉾.setImageResource(R.drawable.jz_icon_start_bg);
            }
        } else {
            䉾.setImageResource(R.drawable.jz_icon_start_bg);
            smallPlayIcon.setImageResource(R.drawable.jz_icon_start);
            floatPlayButton.setImageResource(R.drawable.jz_icon_start);
            Ꮜ.setVisibility(View.GONE);
        }

        if (!isLocked && 㪿.getVisibility() == VISIBLE) {
            bottomLayer.setVisibility(VISIBLE);
        } else {
            bottomLayer.setVisibility(GONE);
        }
    }

    @Override
    public void Ⳍ() {
        if (com.my.browserplus.utils.BrowserUtils.getNetworkState(context) == null) {
            super.Ⳍ();
        } else {
            overlayLayout.setVisibility(View.VISIBLE);
            if (this instanceof MyFullScreenJzvdStd) {
                playerButtonLeft.setVisibility(GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerButtonRight.getLayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.removeRule(RelativeLayout.LEFT_OF);
                } else {
                    params.addRule(RelativeLayout.LEFT_OF, 0);
                }
                // 设置控件水平居中
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                playerButtonLeft.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerButtonRight.getLayoutParams();
                params.addRule(RelativeLayout.LEFT_OF, 2131363730);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                }
            }
        }
    }

    @Override
    public void 㛉(int position) {

    }

    public void pauseVideo() {
        u2ccc mediaInterface = 㕴;
        if (mediaInterface != null) {
            mediaInterface.pause();
        }
        ゟ();
        saveProgress(true);
    }

    @Override
    public void ᆢ(int type, int bottomMargin, int middleMargin, int extraMargin, int shareMargin, int progressMargin, int totalMargin) {
        if (ᒆ == 1) {
            playLayer.setVisibility(GONE);
            if (isLocked) {
                lockIcon.setVisibility(lockIcon.getVisibility() == VISIBLE ? GONE : VISIBLE);
                lockIcon.setImageResource(R.drawable.jz_icon_unlock);
            } else {
                lockIcon.setVisibility(type == INVISIBLE ? GONE : VISIBLE);
                rightBar.setVisibility(type == INVISIBLE ? GONE : VISIBLE);
                if (isAudio()) {
                    extraIcon.setVisibility(GONE);
                } else {
                    extraIcon.setVisibility(type == INVISIBLE ? GONE : VISIBLE);
                }

                settingsIcon.setVisibility(VISIBLE);
                lockIcon.setImageResource(R.drawable.jz_icon_lock);
                super.ᆢ(type, bottomMargin, middleMargin, savedStatus, shareMargin, progressMargin, totalMargin);
                if (type == INVISIBLE && speedPanel.getVisibility() == VISIBLE) {
                    speedPanel.setVisibility(GONE);
                }
                floatButton.setVisibility(GONE);
                setBottomBarVisibility(GONE);
            }
        } else if (SettingsStore.isKeepSuspends(context)) {
            if (controlBar.getVisibility() == VISIBLE && hideControlsPending) {
                setBottomBarVisibility(GONE);
            } else {
                setBottomBarVisibility(VISIBLE);
                ぎ();
            }
            lockIcon.setVisibility(GONE);
            floatButton.setVisibility(GONE);
            rightBar.setVisibility(GONE);
            playLayer.setVisibility(GONE);
            extraIcon.setVisibility(GONE);
            settingsIcon.setVisibility(GONE);
            speedPanel.setVisibility(GONE);
            super.ᆢ(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        } else {
            setBottomBarVisibility(GONE);
            lockIcon.setVisibility(GONE);
            super.ᆢ(type, bottomMargin, middleMargin, savedStatus, shareMargin, progressMargin, totalMargin);
            floatButton.setVisibility(type);
            rightBar.setVisibility(type == INVISIBLE ? GONE : VISIBLE);
            playLayer.setVisibility(type == INVISIBLE ? GONE : VISIBLE);
            extraIcon.setVisibility(GONE);
            settingsIcon.setVisibility(GONE);
            if (type == INVISIBLE && speedPanel.getVisibility() == VISIBLE) {
                speedPanel.setVisibility(GONE);
            }
        }
    }

    protected int playSpeedFactor = PreferenceUtils.getForwardBackSpeed(this.context);//快进快退步长倍数

    private void scheduleSpeedUp() {
        if (!isLocked && ᦿ != 5 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ᒆ == 1) {
            handler.sendEmptyMessageDelayed(MSG_SPEED_UP, 1000L);
        }
    }

    private void cancelSpeedUp(float deltaX, float deltaY) {
        if (isLocked) {
            return;
        }
        if ((ᒆ == 1 && Math.abs(deltaX) > 50.0F) || Math.abs(deltaY) > 50.0F) {
            handler.removeMessages(MSG_SPEED_UP);
        }
    }

    private void resetBrightness() {
        BrowserUtils.setScreenBrightness(context, -1);
    }

    private void restoreSpeed() {
        if (isLocked) {
            return;
        }

        if (ᒆ == 1) {
            float speedFactor = WebVideoSettings.getDoubleSpeed(BrowserApplication.appContext);
            if (speedState == 2 && speedFactor != 2.0F) {
                speedState = 0;
                u2ccc mediaInterface = 㕴;
                if (mediaInterface != null) {
                    mediaInterface.setSpeed(speedFactor);
                }
            } else {
                handler.removeMessages(MSG_SPEED_UP);
            }
        }
        setTv2xSpeedType(0);
    }

    private void adjustIconSizes() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
        lp.height = com.my.browserplus.utils.BrowserUtils.toPixels(38);
        lp.width = com.my.browserplus.utils.BrowserUtils.toPixels(38);
        lp.rightMargin = com.my.browserplus.utils.BrowserUtils.toPixels(13);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) loopButton.getLayoutParams();
        lp2.height = com.my.browserplus.utils.BrowserUtils.toPixels(38);
        lp2.width = com.my.browserplus.utils.BrowserUtils.toPixels(38);
        lp2.rightMargin = com.my.browserplus.utils.BrowserUtils.toPixels(13);
        lp2.topMargin = com.my.browserplus.utils.BrowserUtils.toPixels(20);

        musicPlayIcon.setVisibility(View.GONE);

        if (isAudio()) {
            extraIcon.setVisibility(GONE);
            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(musicCover.getLayoutParams());
            lp4.width = com.my.browserplus.utils.BrowserUtils.toPixels(174);
            lp4.height = com.my.browserplus.utils.BrowserUtils.toPixels(174);
            lp4.addRule(RelativeLayout.CENTER_IN_PARENT);
            musicCover.setLayoutParams(lp4);
        }

        setDownloadState(downloadState);
    }

    private void toggleLock() {
        int rotate = 0;
        if (isLocked) {
            this.lockIcon.setImageResource(R.drawable.jz_icon_lock);
            isLocked = false;
            if (Ꮌ.getVisibility() != VISIBLE) {
                ᆢ(0, 0, 0, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
            }
        } else {
            this.lockIcon.setImageResource(R.drawable.jz_icon_unlock);
            Toast.makeText(context, "已锁定", Toast.LENGTH_SHORT).show();
            super.㵸();
            if (ᦿ != 0 && ᦿ != 7 && ᦿ != 6) {
                speedPanel.setVisibility(GONE);
            }
            isLocked = true;
            this.rightBar.setVisibility(GONE);
            extraIcon.setVisibility(GONE);
            settingsIcon.setVisibility(GONE);
            floatButton.setVisibility(GONE);
        }
        ờ();

        JZTextureView textureView = ឆ;
        if (textureView != null && textureView.ⲥ < textureView.䏷) {
            try {
                rotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (!isLocked && rotate == 1) {
                Jzvd.ዥ = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            } else {
                Jzvd.ዥ = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
            }
            u427e.ၺ(this.getContext(), Jzvd.ዥ);
        }
    }

    private boolean onRootTouch(View v, MotionEvent event) {
        if (ᒆ == 1) {
            if (settingsPanel.getVisibility() == VISIBLE) {
                PanelAnimator.slideHorizontal(settingsPanel, false);
            } else {
                if (videoListPanel.getVisibility() != VISIBLE) {
                    handleControlTouch(v, event);
                    return scaleDetector.onTouchEvent(event);
                }
                PanelAnimator.slideHorizontal(videoListPanel, false);
            }
        } else if (videoListPanel.getVisibility() == VISIBLE) {
            PanelAnimator.slideHorizontal(videoListPanel, false);
        } else {
            handleSurfaceTouch(v, event);
        }
        return false;
    }

    public void showPortraitControls() {
        lockIcon.setVisibility(INVISIBLE);
        playLayer.setVisibility(GONE);
        floatButton.setVisibility(GONE);
        if (ᦿ != 0 && ᦿ != 7 && ᦿ != 6) {
            post(() -> resetControlsLayout());
        }
        if (ᦿ != 0 && ᦿ != 7 && ᦿ != 6) {
            speedPanel.setVisibility(GONE);
        }
    }

    class SpeedAdapter extends RecyclerView.Adapter<SpeedViewHolder> {
        private HashMap<Integer, WebVideoDoubleSpeed> speedMap;
        private final LayoutInflater inflater;

        public SpeedAdapter(HashMap<Integer, WebVideoDoubleSpeed> speedMap) {
            this.speedMap = speedMap;
            inflater = LayoutInflater.from(MyJzvdStd.this.context);
        }

        @Override
        public int getItemCount() {
            if (speedMap != null && speedMap.size() != 0) {
                return speedMap.size();
            }
            return 0;
        }

        public void setSpeedMap(HashMap<Integer, WebVideoDoubleSpeed> speedMap) {
            this.speedMap = speedMap;
        }

        @Override
        public void onBindViewHolder(@NonNull SpeedViewHolder holder, int position) {
            if (speedMap == null || speedMap.size() == 0) {
                return;
            }
            if (position == 0) {
                holder.divider.setVisibility(VISIBLE);
            } else {
                holder.divider.setVisibility(GONE);
            }
            int iconId = speedMap.get(position).getBgId();
            WebVideoDoubleSpeed speedInfo = speedMap.get(position);

            if (iconId == 1) {
                holder.container.setBackgroundResource(2131099885);
            } else {
                holder.container.setBackgroundResource(2131231109);
            }
            Float speed = speedInfo.getaFloat();
            holder.speedText.setText(String.valueOf(speed));
            holder.speedText.setOnClickListener(v -> onSpeedClick(speed, position, v));
        }

        private void onSpeedClick(Float speed, int position, View v) {
            com.my.browserplus.utils.BrowserUtils.showGlobalToast("video_speedchange");
            MyJzvdStd.this.ぎ();
            speedPanel.setVisibility(View.GONE);

            u2ccc mediaInterface = 㕴;
            if (mediaInterface != null) {
                if (mediaInterface.setSpeed(speed)) {
                    speedLabel.setText(String.valueOf(speed));
                    WebVideoSettings.setDoubleSpeed(MyJzvdStd.this.context, speed);
                    for (int i = 0; i < MyJzvdStd.this.speedMap.size(); i++) {
                        if (position == i) {
                            MyJzvdStd.this.speedMap.get(i).setBgId(1);
                        } else {
                            MyJzvdStd.this.speedMap.get(i).setBgId(0);
                        }
                    }
                    setSpeedMap(MyJzvdStd.this.speedMap);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(MyJzvdStd.this.context, "不支持改变倍速", Toast.LENGTH_LONG).show();
                }
            }
        }

        @NonNull
        @Override
        public SpeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View normalView = inflater.inflate(2131558751, parent, false);
            return new SpeedViewHolder(normalView);
        }
    }

    class SpeedViewHolder extends RecyclerView.ViewHolder {
        private final View divider;
        private final TextView speedText;
        private final LinearLayout container;

        public SpeedViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(2131362949);
            speedText = (TextView) itemView.findViewById(2131362951);
            container = (LinearLayout) itemView.findViewById(2131364012);
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void 㥡(Context context) {
        super.㥡(context);
        this.context = context;
        speedLabel = (TextView) findViewById(2131364405);
        speedLabel.setOnClickListener(this);
        musicCover = (ImageView) findViewById(2131363798);
        speedList = (RecyclerView) findViewById(2131364184);
        LinearLayoutManager optionsManager = new LinearLayoutManager(this.context);
        optionsManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        speedList.setLayoutManager(optionsManager);
        speedList.setItemAnimator(new DefaultItemAnimator());
        speedList.setHasFixedSize(true);
        speedPanel = (RelativeLayout) findViewById(2131364186);
        lockIcon = (ImageView) findViewById(2131363654);
        lockIcon.setOnClickListener(this);
        totalTimeText = (TextView) findViewById(R.id.total);
        surfaceContainer = findViewById(R.id.surface_container);
        smallPlayIcon = (ImageView) findViewById(2131364210);
        bottomLayer = (RelativeLayout) findViewById(2131364212);
        progressBar = (CacheSeekBar) findViewById(R.id.bottom_seek_progress);
        controlBar = (RelativeLayout) findViewById(2131364045);
        ImageView floatBackIcon = (ImageView) findViewById(2131362738);
        suspendIconA = (ImageView) findViewById(2131362742);
        ImageView floatFullscreenIcon = (ImageView) findViewById(2131362740);
        ScaleImage scaleImage = (ScaleImage) findViewById(2131362739);
        floatPlayButton = (ImageView) findViewById(2131362741);
        floatBackIcon.setOnClickListener(this);
        suspendIconA.setOnClickListener(this);
        floatPlayButton.setOnClickListener(this);
        floatFullscreenIcon.setOnClickListener(this);
        scaleImage.setOnClickListener(this);
        scaleImage.setOnScaledListener(this);
        bottomLayer.setOnClickListener(this);
        setProgressChangedListener(this);
        surfaceContainer.setOnClickListener(this);
        surfaceContainer.setOnTouchListener((v, event) -> onRootTouch(v, event));
        surfaceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SettingsStore.isKeepSuspends(MyJzvdStd.this.context)) {
                    System.currentTimeMillis();
                    long now = SystemClock.uptimeMillis();
                    long interval = now - lastClickTime;
                    // 悬浮窗模式下双击切换
                    if (interval < 300L) {
                        setBottomBarVisibility(GONE);
                        if (!SettingsStore.isKeepSuspends(MyJzvdStd.this.context)) {
                            if (BrowserUtils.canDrawOverlays(MyJzvdStd.this.context)) {
                                startDownload();
                            } else {
                                showOverlayPermissionDialog(6);
                            }
                        } else {
                            try {
                                String videoUrl = ᤗ.ⲥ().toString();
                                String pageUrl = historyDao.findPageUrl(videoUrl);
                                // 不重复打开
                                if (phoneController.getTabManager().getCurrentTab().getUrl().equals(pageUrl) && !TextUtils.isEmpty(pageUrl)
                                        && !BrowserApplication.autoStartEnabled && BrowserApplication.browserForeground
                                        && BrowserApplication.appState != 1) {
                                    phoneController.setNightMode(false);
                                    SettingsStore.setKeepSuspends(MyJzvdStd.this.context, SettingsStore.isKeepSuspends(MyJzvdStd.this.context) ? false : true);
                                    handler.sendEmptyMessage(MSG_SAVE_VIDEO);
                                } else {
                                    //保持悬浮播放
                                    showFloatPermission(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String message = "onClick::::::::: " + surfaceContainer;
                        return;
                    }
                    hideControlsPending = true;
                    lastClickTime = now;
                } else {
                    ぎ();
                }
            }
        });
        㟷.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!BrowserApplication.browserForeground || BrowserApplication.appState == 1) && SettingsStore.isKeepSuspends(MyJzvdStd.this.context)) {
                    //保持悬浮播放
                    Intent intent = new Intent(MyJzvdStd.this.context, BrowserActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (u427e.イ(getContext()).isFinishing()) {
                        phoneController.setNightMode(false);
                        String url = historyDao.findPageUrl(ᤗ.ⲥ().toString());
                        intent.putExtra("url", TextUtils.isEmpty(url) ? ᤗ.ⲥ().toString() : url);
                        BrowserApplication.appContext.startActivity(intent);
                        PreferenceUtils.setActivityFinishState(MyJzvdStd.this.context, Boolean.TRUE);
                        return;
                    }
                    BrowserApplication.appContext.startActivity(intent);
                }
                onFullscreenClick(0, true);
            }
        });
        hintView = findViewById(2131363672);
        speedLabelBar = (LinearLayout) findViewById(2131363673);
        speedText = (TextView) findViewById(2131364311);
        speedSuffixIcon = (ImageView) findViewById(2131362835);
        hintView.setOnClickListener(v -> onHintClick(v));

        downloadButton = (ImageView) findViewById(2131363653);
        downloadButton.setOnClickListener(this);
        loopButton = (ImageView) findViewById(2131363656);
        musicPlayIcon = (ImageView) findViewById(2131363655);
        loopButton.setOnClickListener(this);
        musicPlayIcon.setOnClickListener(this);
        historyButton = (RelativeLayout) findViewById(2131364046);
        historyButton.setOnClickListener(this);

        rightBar = (RelativeLayout) findViewById(2131363657);
        extraIcon = (ImageView) findViewById(2131363658);
        extraIcon.setOnClickListener(this);
        playLayer = (RelativeLayout) findViewById(2131363652);
        suspendTextB = (TextView) findViewById(2131362281);
        suspendTextA = (TextView) findViewById(2131362977);
        suspendTextA.setOnClickListener(this);
        suspendTextB.setOnClickListener(this);
        settingsIcon = (ImageView) findViewById(2131364399);
        settingsIcon.setOnClickListener(this);
        floatButton = findViewById(2131364481);
        fullscreenGuideView = findViewById(2131364495);
        floatButton.setOnClickListener(this);
        fullscreenGuideView.setOnClickListener(this);
        overlayLayout = findViewById(2131363728);
        topCover = findViewById(2131363729);
        topCover.setOnClickListener(this);
        playerButtonRight = (Button) findViewById(2131363733);
        playerButtonRight.setOnClickListener(this);
        playerButtonLeft = (Button) findViewById(2131363732);
        playerButtonLeft.setOnClickListener(this);

        videoListPanel = (LinearLayout) findViewById(2131363721);

        historyBackButton = (ImageView) findViewById(2131362973);
        clearHistoryButton = (ImageView) findViewById(2131362974);
        historyBackButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);

        urlList = (RecyclerView) findViewById(2131364068);
        LinearLayoutManager mAdapterLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        urlList.setNestedScrollingEnabled(false);
        urlList.setLayoutManager(mAdapterLayoutManager);
        webVideoAdapter = new WebVideoAdapter(this.context);
        urlList.setAdapter(webVideoAdapter);
        webVideoAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<WebVideBean>() {
            @Override
            public void onItemClick(WebVideBean bean, int position) {
                browserController.getCurrentTab().loadUrl(bean.getPageUrl(), null);
                PanelAnimator.slideHorizontal(videoListPanel, false);
            }
        });

        rotateAnimator = ObjectAnimator.ofFloat(musicCover, "rotation", 0f, 360f);
        rotateAnimator.setDuration(12000L);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        if (isAudio()) {
            musicCover.setVisibility(VISIBLE);
            if (ᒆ == 1) {
                musicPlayIcon.setVisibility(GONE);
            } else {
                musicPlayIcon.setVisibility(VISIBLE);
            }
        } else {
            musicCover.setVisibility(GONE);
            musicPlayIcon.setVisibility(GONE);
        }

        settingsPanel = (LinearLayout) findViewById(2131364486);

        TextView wideScreen = (TextView) findViewById(2131364496);
        TextView fullFillScreen = (TextView) findViewById(2131364498);
        TextView fullScreen = (TextView) findViewById(2131364497);
        stretchButtons = new ArrayList<>();
        stretchButtons.add(wideScreen);
        stretchButtons.add(fullFillScreen);
        stretchButtons.add(fullScreen);
        wideScreen.setOnClickListener(this);
        fullFillScreen.setOnClickListener(this);
        fullScreen.setOnClickListener(this);

        sizeButtons = new ArrayList<>();
        TextView size1 = (TextView) findViewById(2131364489);
        TextView size2 = (TextView) findViewById(2131364491);
        TextView size4 = (TextView) findViewById(2131364490);
        TextView size3 = (TextView) findViewById(2131364488);
        TextView size0 = (TextView) findViewById(2131364487);
        sizeButtons.add(size1);
        sizeButtons.add(size2);
        sizeButtons.add(size4);
        sizeButtons.add(size3);
        sizeButtons.add(size0);
        size1.setOnClickListener(this);
        size2.setOnClickListener(this);
        size4.setOnClickListener(this);
        size3.setOnClickListener(this);
        size0.setOnClickListener(this);

        speedButtons = new ArrayList<>();
        TextView speed1 = (TextView) findViewById(2131364492);
        TextView speed2 = (TextView) findViewById(2131364494);
        TextView speed3 = (TextView) findViewById(2131364493);

        speedButtons.add(speed1);
        speedButtons.add(speed2);
        speedButtons.add(speed3);
        speed1.setOnClickListener(this);
        speed2.setOnClickListener(this);
        speed3.setOnClickListener(this);

        miracastIcon = (ImageView) findViewById(2131364471);
        orientationIcon = (ImageView) findViewById(2131363886);
        orientationIcon.setOnClickListener(this);
        miracastIcon.setOnClickListener(this);

        setVideoSpeedButton(PreferenceUtils.getForwardBackSpeed(this.context) - 1);
    }

    private boolean checkSwipeAngle(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                upRawX = 0;
                upRawY = 0;
                moveRawX = 0;
                moveRawY = 0;
                swipeAngle = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                moveRawX = event.getRawX();
                moveRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upRawX = event.getRawX();
                upRawY = event.getRawY();
                float upRawDX = Math.abs(upRawX - downRawX);
                float upRawDY = Math.abs(upRawY - downRawY);
                double length = Math.sqrt(upRawDX * upRawDX + upRawDY * upRawDY);
                double rate = upRawDY;
                // 滑动方向与水平方向的夹角（度）
                swipeAngle = Math.round((float) (Math.asin(rate / length) / Math.PI * 180.0));
                break;
            default:
                break;
        }

        if (downRawX != 0 && downRawY != 0 && upRawX != 0 && upRawY != 0) {
            // 左滑快进受限
            if (upRawX < downRawX && swipeAngle <= 45 && "00:00".equals(totalTimeText.getText().toString().trim())) {
                㓸();
                return false;
            }
            // 右滑快进受限
            if (upRawX > downRawX && swipeAngle <= 45 && "00:00".equals(totalTimeText.getText().toString().trim())) {
                㓸();
                return false;
            }
        }
        return true;
    }

    private void refreshSpeedList() {
        HashMap<Integer, WebVideoDoubleSpeed> map = speedMap = WebVideoSettings.getDoubleSpeedMap();
        if (speedAdapter == null) {
            speedAdapter = new SpeedAdapter(map);
            speedList.setAdapter(speedAdapter);
        } else {
            speedAdapter.notifyDataSetChanged();
        }
    }

    private void showFloatPermission(int type) {
        TipWindow.showTip(BrowserApplication.getInstance(), type, new TipWindow.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (type == 1) {
                    phoneController.setNightMode(false);
                    SettingsStore.setKeepSuspends(BrowserApplication.getInstance(), !SettingsStore.isKeepSuspends(BrowserApplication.getInstance()));
                }
            }
        });
    }

    private void loadHistoryPosition() {
        if (ᦿ == 6) {
            return;
        }
        try {
            if (phoneController != null) {
                SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
                historyDao = new VideoHistoryDao(database, BrowserApplication.getInstance());
                String url = phoneController.getCurrentTab().webView.getUrl();
                long playTime = historyDao.getPlayTime(url);
                if (playTime > 0L) {
                    Ⳍ = playTime;
                } else {
                    saveWebVideo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int hintCount = 0;
    private boolean hintShown;
    boolean scaleInProgress = false;
    int scaledWidth = 0, scaledHeight = 0;
    int maxWidth = BrowserUtils.getScreenWidth(context), maxHeight = maxWidth * 9 / 16;
    int minWidth = BrowserUtils.getScreenWidth(context) / 2, minHeight = minWidth * 9 / 16;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SPEED_UP:
                    if (㕴 != null && !scaleFlag && 㕴.setSpeed(2.0F)) {
                        speedState = 2;
                        updateSpeedUi();
                    }
                    break;
                case MSG_HIDE_HINT:
                    if (hintCount < HINT_MAX_DISPLAY_SECONDS) {
                        sendEmptyMessageDelayed(MSG_HIDE_HINT, 1000L);
                        hintCount++;
                        hintShown = true;
                    } else {
                        if (ᒆ == 1) {
                            resumePlayback();
                        }
                        hintView.setVisibility(GONE);
                        hintShown = false;
                    }
                    break;
                case MSG_SAVE_VIDEO:
                    try {
                        String videoUrl = historyDao.findVideoUrl(browserController.getCurrentTab().getUrl());
                        browserController.getCurrentTab().isVideoReplay = true;
                        browserController.getCurrentTab().loadVideoUrl(videoUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SHOW_ICON:
                    scaling = false;
                    orientationIcon.setVisibility(VISIBLE);
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        orientationIcon.setImageResource(2131231167);
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        orientationIcon.setImageResource(2131231152);
                    }
                    break;
            }
        }
    };

    private void resumePlayback() {
        u2ccc mediaInterface = 㕴;
        if (mediaInterface != null) {
            mediaInterface.start();
        }
        㟷();
    }

    private void onHintClick(View v) {
        hintView.setVisibility(View.GONE);
        resumePlayback();
    }

    private ImageView suspendIconA;
    private RelativeLayout playLayer;
    private ImageView extraIcon;
    private RelativeLayout rightBar;
    private ImageView settingsIcon;
    private LinearLayout settingsPanel;
    private TextView totalTimeText;
    private TextView speedLabel;
    private TextView suspendTextA;
    private TextView suspendTextB;
    public ImageView downloadButton;
    private RelativeLayout historyButton;
    private View floatButton;
    private View fullscreenGuideView;
    public View overlayLayout;
    private Button playerButtonRight;
    private Button playerButtonLeft;
    private View topCover;
    private View hintView;
    private RelativeLayout controlBar;
    private RelativeLayout speedPanel;
    private RecyclerView speedList;
    private ImageView miracastIcon;
    private PhoneBrowserController phoneController;
    private ImageView clearHistoryButton;
    private ImageView historyBackButton;
    private RecyclerView urlList;
    private WebVideoAdapter webVideoAdapter;
    private LinearLayout videoListPanel;
    private HashMap<Integer, WebVideoDoubleSpeed> speedMap;
    private SpeedAdapter speedAdapter;
    private List<TextView> speedButtons;
    private LinearLayout speedLabelBar;
    private TextView speedText;
    private ImageView speedSuffixIcon;
    private FileActionDialog overlayPermissionDialog;
    private FileActionDialog systemUiDialog;
    private WindowManager windowManager;
    private WindowManager.LayoutParams floatParams;

    public void callSuperProgress(int progress, long position, long duration) {
        super.ㄱ(progress, position, duration);
    }

    public void callSuperPlay() {
        super.ᠮ();
    }

    public void callSuperReset() {
        super.㠥();
    }

    public void checkReplayState() {
        try {
            if (㕴 != null && ᤗ != null && phoneController != null) {
                String videoUrl = historyDao.findVideoUrl(phoneController.getCurrentTab().webView.getUrl());
                if (!TextUtils.isEmpty(videoUrl) && !ᤗ.ⲥ().equals(videoUrl)) {
                    Bundle extras = new Bundle();
                    extras.putString("videoUrl", videoUrl);
                    BundleEvent.postWithBundle("onCkeckVideoUrlReplay", extras);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveProgress(boolean needCheck) {
        try {
            u2ccc mediaInterface = 㕴;
            if (mediaInterface != null && ᤗ != null && phoneController != null && (mediaInterface.getCurrentPosition() > 1000L || !needCheck)) {
                WebVideBean bean = new WebVideBean();
                bean.setTitle(phoneController.getCurrentTab().webView.getTitle());
                bean.setPageUrl(phoneController.getCurrentTab().webView.getUrl());
                bean.setVideoUrl(ᤗ.ⲥ().toString());
                bean.setPlayTime(㕴.getCurrentPosition());
                historyDao.save(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentPageUrl = currentUrl;
    }

    private String currentPageUrl;

    private void updateShareIcon() {
        String[] configArr = AppConfig.getSplashConfig(context);
        String message = "configArr：" + configArr;
        if (!TextUtils.isEmpty(currentPageUrl) && !BrowserUtils.shouldHandleByChannel(context, configArr)) {
            downloadButton.setVisibility(View.VISIBLE);
            return;
        }
        PlaybackSettings.animateIcons(downloadButton, loopButton, true);
    }

    public void setDownloadState(int downloadState) {
        try {
            if (downloadButton == null || downloadButton.getVisibility() != VISIBLE) {
                return;
            }
            if (downloadState == 5) {
                downloadButton.setImageResource(R.drawable.video_icon_downloaded);
            } else if (downloadState == 6) {
                downloadButton.setImageResource(R.drawable.video_icon_loading_error);
            } else {
                downloadButton.setImageResource(R.drawable.video_icon_downloading);
            }
            this.downloadState = downloadState;
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.setCacheState(this.downloadState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int downloadState = 0;
    private DownloadProgressDialog downloadDialog;

    private void showDownloadDialog(int downloadState) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.setCacheState(downloadState);
            return;
        }
        downloadDialog = new DownloadProgressDialog(context);
        downloadDialog.show();
        Window dialogWindow = downloadDialog.getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        if (ᒆ == 1) {
            p.width = com.my.browserplus.utils.BrowserUtils.toPixels(360);
            p.height = com.my.browserplus.utils.BrowserUtils.toPixels(157);
            dialogWindow.setGravity(Gravity.CENTER);
        } else {
            p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
            p.height = com.my.browserplus.utils.BrowserUtils.toPixels(157);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        dialogWindow.setAttributes(p); // 设置生效
        downloadDialog.setCacheState(downloadState);
        downloadDialog.setCancelListener(() -> openDownloadManager(downloadState));
    }

    public void setUI(PhoneBrowserController phoneBrowserController) {
        this.phoneController = phoneBrowserController;
    }

    public void showClearHistoryDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                EventBus.getDefault().postSticky("gson_SystemUI");
                if (historyDao == null) {
                    return;
                }
                try {
                    List<?> videoBeans = webVideoAdapter.getItems();
                    for (int i = 0; i < videoBeans.size(); i++) {
                        historyDao.deleteByPageUrl(((WebVideBean) videoBeans.get(i)).getPageUrl());
                    }
                    webVideoAdapter.clearItems();
                    PanelAnimator.slideHorizontal(videoListPanel, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                EventBus.getDefault().postSticky("gson_SystemUI");
            }
        }, 2131821162);
        confirmDialog.setMessage(this.context.getString(2131755505));
        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmText("确认");
        confirmDialog.setCancelable(true);
        confirmDialog.show();
        confirmDialog.showRootLayout();
    }

    @Override
    public void ᤗ() {
        try {
            if (SettingsStore.isKeepSuspends(context)) {
                㝦 = System.currentTimeMillis();
                ((ViewGroup) u427e.イ(getContext()).getWindow().getDecorView()).removeView(this);
                Jzvd.ⲥ.getLast().removeAllViews();
                Jzvd.ⲥ.getLast().addView(this, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                View viewB = Jzvd.ⲥ.getLast();
                windowManager.addView(viewB, floatParams);
                Jzvd.ⲥ.pop();

                㮂();

                u427e.㓸(getContext());
                u427e.ၺ(getContext(), Jzvd.䁦);
                u427e.ṏ(getContext());
            } else {
                super.ᤗ();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestLandscape();
    }

    public void requestLandscape() {
        ImageView fullscreenButton = 㟷;
        if (fullscreenButton != null) {
            fullscreenButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.my.browserplus.utils.BrowserUtils.setOrientation((Activity) MyJzvdStd.this.context, 3);
                }
            }, 1000L);
        }
    }

    public void restoreControls() {
        savedStatus = 0;
        if (ᒆ == 1 && firstShow) {
            fullscreenGuideView.setVisibility(View.VISIBLE);
            firstShow = false;
        }
        if (ᒆ != 1 && !SettingsStore.isKeepSuspends(context)) {
            floatButton.setVisibility(View.VISIBLE);
        }
        if (㸭.getVisibility() == INVISIBLE) {
            㸭.setVisibility(VISIBLE);
        }
    }

    private boolean resumeOnPrepared = true;

    @Override
    public void Ṛ() {
        ᆢ(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        ờ();
    }

    public void releaseAndClear() {
        super.ᴅ();
        if (LoopPlayConfig.loopEnabled) {
            ᮙ.performClick();
        }
    }

    public void startDownload() {
        this.phoneController.setNightMode(true);
        int delay = SettingsStore.isKeepSuspends(context) ? 100 : 600;
        SettingsStore.setKeepSuspends(context, !SettingsStore.isKeepSuspends(context));
        handler.sendEmptyMessageDelayed(MSG_SAVE_VIDEO, delay);
    }

    @Override
    public void ᣜ(int what, int extra, String videoUrl) {
        super.ᣜ(what, extra, videoUrl);
        try {
            if (phoneController != null) {
                String pageUrl = phoneController.getCurrentTab().webView.getUrl();
                ToastUtil.showMessage(context, 3, pageUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void 䏷(int percent) {
        if (System.currentTimeMillis() - lastProgressTime > 1000L) {
            lastProgressTime = System.currentTimeMillis();
            Object dataSource = ᤗ.ⲥ();
            if (dataSource != null) {
                progressBar.addCachedPage(dataSource.toString(), percent);
            }
        }
    }

    @SuppressLint("NewApi")
    public void onFullscreenClick(int currentScreen, boolean click) {
        if (currentScreen == 0) {
            if (ᦿ == 6) {
                return;
            }
            if (ᒆ == 1) {
                if (BrowserApplication.lowMemory) {
                    FloatWindowManager.showWindow(context);
                }
                Jzvd.ㆪ();
                WebVideoSettings.setFullScreen(context, false);
            } else {
                if (BrowserApplication.lowMemory) {
                    FloatWindowManager.hideWindow(context);
                }
                firstShow = false;
                if (click) {
                    JZTextureView textureView = ឆ;
                    if (textureView != null && textureView.ⲥ > textureView.䏷) {
                        Jzvd.ዥ = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else {
                        int rotation;
                        try {
                            rotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                        } catch (Settings.SettingNotFoundException e) {
                            e.printStackTrace();
                            rotation = 0;
                        }
                        if (rotation == 1) {
                            Jzvd.ዥ = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                        } else {
                            Jzvd.ዥ = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                    }
                }
                if (!AppConfig.getVideoShowGuide(context)) {
                    pauseVideo();
                }
                if (AppConfig.shouldShowVideoToday(context)) {
                    AnalyticsReporter.onEventWithLabel(context, "video_click", "fullscreen");
                    AdManager.getInstance().showSplashAd(context, 5);
                }
                ᒆ();
                WebVideoSettings.setFullScreen(context, true);
            }
        } else {
            if (ᦿ == 6) {
                return;
            }
            Jzvd.ㆪ();
            WebVideoSettings.setFullScreen(context, false);
        }
    }

    public boolean unlockIfLocked() {
        boolean locked = false;
        try {
            this.lockIcon.setImageResource(R.drawable.jz_icon_unlock);
            if (ᒆ == 1) {
                this.lockIcon.setVisibility(VISIBLE);
            }
            ぎ();
            if (ᒆ == 1 && isLocked) {
                locked = true;
            }
            return locked;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void 㮂() {
        super.㮂();
        if (settingsPanel.getVisibility() == VISIBLE) {
            PanelAnimator.slideHorizontal(settingsPanel, false);
        }

        lockIcon.setVisibility(GONE);
        extraIcon.setVisibility(GONE);
        playLayer.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) speedLabel.getLayoutParams();
        lp.rightMargin = BrowserUtils.dpToPx(context, 16);
        speedLabel.setLayoutParams(lp);
        settingsIcon.setVisibility(GONE);
        㟷.setImageResource(R.drawable.jz_icon_full);
        WebVideoSettings.setFullScreen(context, false);
        resetBrightness();
        applySmallIconSizes();
        㵸.setPadding(com.my.browserplus.utils.BrowserUtils.toPixels(29), 0, com.my.browserplus.utils.BrowserUtils.toPixels(12), 0);
        orientationIcon.setVisibility(INVISIBLE);
        if (scaling) {
            ឆ.setRatio(1.0);
            videoRatio = 1.0;
            setVideoSizeButton(2);
        }
        if (SettingsStore.isKeepSuspends(context)) {
            floatButton.setVisibility(GONE);
            ᆢ(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        } else {
            floatButton.setVisibility(VISIBLE);
        }
    }

    boolean scaling = false;
    private boolean hasShownGestureTip = false;

    private void applySmallIconSizes() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
        lp.height = com.my.browserplus.utils.BrowserUtils.toPixels(30);
        lp.width = com.my.browserplus.utils.BrowserUtils.toPixels(30);
        lp.rightMargin = com.my.browserplus.utils.BrowserUtils.toPixels(6);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) loopButton.getLayoutParams();
        lp2.height = com.my.browserplus.utils.BrowserUtils.toPixels(30);
        lp2.width = com.my.browserplus.utils.BrowserUtils.toPixels(30);
        lp2.rightMargin = com.my.browserplus.utils.BrowserUtils.toPixels(6);
        lp2.topMargin = com.my.browserplus.utils.BrowserUtils.toPixels(10);

        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) musicPlayIcon.getLayoutParams();
        lp3.height = com.my.browserplus.utils.BrowserUtils.toPixels(30);
        lp3.width = com.my.browserplus.utils.BrowserUtils.toPixels(30);
        lp3.rightMargin = com.my.browserplus.utils.BrowserUtils.toPixels(6);
        lp3.topMargin = com.my.browserplus.utils.BrowserUtils.toPixels(10);

        if (isAudio()) {
            musicPlayIcon.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(musicCover.getLayoutParams());
            lp4.width = com.my.browserplus.utils.BrowserUtils.toPixels(110);
            lp4.height = com.my.browserplus.utils.BrowserUtils.toPixels(110);
            lp4.addRule(RelativeLayout.CENTER_IN_PARENT);
            musicCover.setLayoutParams(lp4);
        }

        setDownloadState(downloadState);
    }

    private void resetControlsLayout() {
        㪿.setVisibility(GONE);
        㠥.setVisibility(GONE);
        䉾.setVisibility(GONE);
        rightBar.setVisibility(GONE);
        extraIcon.setVisibility(GONE);
        ờ();
        PopupWindow popupWindow = this.ғ;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (ᒆ != 2) {
            ⶽ.setVisibility(GONE);
        }

        setTv2xSpeedType(speedType);
    }

    private boolean brightnessAdjusting;
    private final ScaleGestureDetector scaleDetector;
    private final BrowserController2 browserController;
    private float brightnessValue;

    public void startVideoDownload() {
        JZTextureView textureView = ឆ;
        int result = textureView != null && textureView.ⲥ > textureView.䏷 ? 1 : 0;
        DownloadVideoUtil.showDownloadDialog((Activity) context, ᤗ.ⲥ().toString(), ᤗ.ⲥ, ᒆ, result);
    }

    @Override
    public void ⶽ() {
        super.ⶽ();
        musicCover.setVisibility(GONE);
    }

    @Override
    public void ۥ(u1d05 dataSource, int screen, Class mediaInterfaceClass) {
        super.ۥ(dataSource, screen, mediaInterfaceClass);
        ஜ.setVisibility(GONE);
        if (screen == 1) {
            㟷.setImageResource(R.drawable.jz_icon_fulldis);
            WebVideoSettings.setFullScreen(context, true);
        } else if (screen == 0) {
            㟷.setImageResource(R.drawable.jz_icon_full);
            WebVideoSettings.setFullScreen(context, false);
        }
        float speed = WebVideoSettings.getDoubleSpeed(context);
        speedLabel.setText(String.valueOf(speed));
        updateShareIcon();
    }

    @Override
    public void इ() {
        Boolean networkState = com.my.browserplus.utils.BrowserUtils.getNetworkState(context);
        if (networkState == null) {
            Ⳍ();
        } else if (!networkState) {
            super.इ();
        }
    }

    @Override
    public void ᒆ() {
        try {
            if (SettingsStore.isKeepSuspends(context) && !fromFullscreen) {
                View parent = (View) getParent();
                windowManager.removeView(parent);
                ViewGroup container = (ViewGroup) getParent();
                container.removeView(this);
                イ(container);
                Jzvd.ⲥ.add(container);
                ((ViewGroup) u427e.イ(getContext()).getWindow().getDecorView())
                        .addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ឆ();
                u427e.ㆪ(getContext());
                u427e.ၺ(getContext(), Jzvd.ዥ);
            } else {
                super.ᒆ();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ឆ() {
        super.ឆ();
        lockIcon.setVisibility(VISIBLE);
        playLayer.setVisibility(GONE);
        setBottomBarVisibility(GONE);
        if (SettingsStore.isKeepSuspends(context)) {
            bottomLayer.setVisibility(VISIBLE);
            ᆢ(0, 0, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
            ぎ();
        }
        if (isAudio()) {
            extraIcon.setVisibility(GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(musicCover.getLayoutParams());
            lp.width = com.my.browserplus.utils.BrowserUtils.toPixels(174);
            lp.height = com.my.browserplus.utils.BrowserUtils.toPixels(174);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            musicCover.setLayoutParams(lp);
        } else {
            extraIcon.setVisibility(VISIBLE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) speedLabel.getLayoutParams();
        layoutParams.rightMargin = BrowserUtils.dpToPx(context, 59);
        speedLabel.setLayoutParams(layoutParams);
        settingsIcon.setVisibility(VISIBLE);
        㟷.setImageResource(R.drawable.jz_icon_fulldis);
        WebVideoSettings.setFullScreen(context, true);
        ஜ.setVisibility(GONE);
        boolean guideShown = AppConfig.getVideoShowGuide(context);
        if (ᒆ == 1 && !guideShown) {
            hintView.setVisibility(VISIBLE);
            if (!hintShown) {
                handler.sendEmptyMessage(MSG_HIDE_HINT);
            }
            AppConfig.setVideoShowGuide(context, true);
            hintShown = true;
        } else if (hintView.getVisibility() == VISIBLE) {
            hintView.setVisibility(GONE);
        }
        applySavedBrightness();
        adjustIconSizes();
        floatButton.setVisibility(GONE);
        㵸.setPadding(com.my.browserplus.utils.BrowserUtils.toPixels(12), 0, com.my.browserplus.utils.BrowserUtils.toPixels(12), 0);
        handler.sendEmptyMessageDelayed(MSG_SHOW_ICON, 300L);
    }

    @Override
    public void ᴅ() {
        super.ᴅ();
        WebVideoSettings.setFullScreen(context, false);
        if (LoopPlayConfig.loopEnabled) {
            ᮙ.performClick();
        }
    }

    @Override
    public void onScale2(float scale, float move, @NonNull MotionEvent event) {
        String message = "onScaled：：：：：: " + scale + move;
        scaleInProgress = true;
        if (!SettingsStore.isKeepSuspends(context)) {
            return;
        }
        float temp = 9.0F * scale / 16.0F;
        if (temp > move) {
            scaledWidth = (int) (floatParams.width + scale);
            scaledHeight = scaledWidth * 9 / 16;
        } else if (temp < move) {
            scaledHeight = (int) (floatParams.height + move);
            scaledWidth = scaledHeight * 16 / 9;
        }
        if (scaledWidth > maxWidth) {
            scaledWidth = maxWidth;
        } else if (scaledWidth < minWidth) {
            scaledWidth = minWidth;
        }

        if (scaledHeight > maxHeight) {
            scaledHeight = maxHeight;
        } else if (scaledHeight < minHeight) {
            scaledHeight = minHeight;
        }
        floatParams.y = SettingsStore.getVideoPipY(context);
        floatParams.x = SettingsStore.getVideoPipX(context);
        floatParams.width = scaledWidth;
        floatParams.height = scaledHeight;
        SettingsStore.setVideoPipHeight(context, scaledHeight);
        SettingsStore.setVideoPipWidth(context, scaledWidth);
        View parent = (View) this.getParent();
        windowManager.updateViewLayout(parent, floatParams);
        scaleInProgress = false;
    }

    public void setWindowParams(WindowManager.LayoutParams mFloatLayoutParams, WindowManager windowManager) {
        this.windowManager = windowManager;
        this.floatParams = mFloatLayoutParams;
    }

    private void saveWebVideo() {
        Ⳍ = 0L;
        try {
            if (phoneController != null) {
                WebVideBean bean = new WebVideBean();
                bean.setTitle(phoneController.getCurrentTab().webView.getTitle());
                bean.setPageUrl(phoneController.getCurrentTab().webView.getUrl());
                bean.setVideoUrl(ᤗ.ⲥ().toString());
                bean.setPlayTime(0L);
                historyDao.save(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ᠮ() {
        㠥();
        hideInlinePlay = false;
        super.ᠮ();
        loadHistoryPosition();
        try {
            if (phoneController != null) {
                RemoteSettings.recordSiteData(context, 2, 1, this.phoneController.getCurrentTab().webView.getUrl());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void ざ() {
        saveWebVideo();
        super.ざ();
    }

    public void resetProgressState() {
        super.ざ();
    }

    @Override
    public void ㄱ(int progress, long position, long duration) {
        super.ㄱ(progress, position, duration);
        try {
            if (resumeOnPrepared) {
                Boolean networkState = com.my.browserplus.utils.BrowserUtils.getNetworkState(context);
                if (networkState != null && !networkState) {
                    pauseVideo();
                }
                resumeOnPrepared = false;
                if (phoneController != null) {
                    String pageUrl = phoneController.getCurrentTab().webView.getUrl();
                    ToastUtil.showMessage(context, 2, pageUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ゟ() {
        super.ゟ();
        ᴧ();
    }

    @Override
    public void ぎ() {
        ᴧ();
        JzvdStd.䇽 = new Timer();
        if (SettingsStore.isKeepSuspends(context) && ᒆ != 1) {
            hideControlsPending = false;
            JzvdStd.䇽.schedule(new HideControlsTask(), 5000L);
        } else {
            JzvdStd.u43f7_2 task = ᆢ = new JzvdStd.u43f7_2();
            JzvdStd.䇽.schedule(task, 5000L);
        }
    }

    @Override
    public void 㟷() {
        try {
            if (㕴 != null && ᤗ != null && phoneController != null) {
                String message = "onStatePlaying :   " + ᤗ.ⲥ() + "_" + 㕴.getCurrentPosition();
                long currentPosition = 㕴.getCurrentPosition();
                WebVideBean bean = new WebVideBean();
                bean.setTitle(phoneController.getCurrentTab().webView.getTitle());
                bean.setPageUrl(phoneController.getCurrentTab().webView.getUrl());
                bean.setVideoUrl(ᤗ.ⲥ().toString());
                bean.setPlayTime(currentPosition);
                historyDao.save(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        savedStatus = 4;
        if (fullscreenGuideView.getVisibility() == VISIBLE) {
            fullscreenGuideView.setVisibility(GONE);
        }
        if (㸭.getVisibility() == VISIBLE) {
            㸭.setVisibility(INVISIBLE);
        }
        try {
            long seekPosition = Ⳍ;
            if (seekPosition != 0L) {
                u2ccc mediaInterface = 㕴;
                if (mediaInterface != null) {
                    mediaInterface.seekTo(seekPosition);
                }
                Ⳍ = 0L;
            } else {
                long savedPosition = u427e.䏷(getContext(), ᤗ.ⲥ());
                if (savedPosition != 0L) {
                    u2ccc mediaInterface = 㕴;
                    if (mediaInterface != null) {
                        mediaInterface.seekTo(savedPosition);
                    }
                }
            }
            ᦿ = 4;
            ᴸ();
            䇽();
            updateSpeedVisibility((int) (getDuration() / 1000L));
            float speed = WebVideoSettings.getDoubleSpeed(context);
            if (speed != 1.0F) {
                u2ccc mediaInterface = 㕴;
                if (mediaInterface != null && mediaInterface.setSpeed(speed)) {
                    speedLabel.setText("" + speed);
                }
            }
            if (!seeking) {
                ᆢ(0, 0, INVISIBLE, INVISIBLE, INVISIBLE, 0, INVISIBLE);
            }
            ờ();
            ぎ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void 㠥() {
        try {
            resumeOnPrepared = true;
            㓸();
            if (ᦿ == 6) {
                saveWebVideo();
                return;
            }
            super.㠥();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void 㵸() {
        post(() -> refreshControls());
    }

    @Override
    public void 㹛() {
        super.㹛();
        setTv2xSpeedType(speedType);
    }

    @Override
    public void 䁲() {
        ᆢ(0, 0, INVISIBLE, INVISIBLE, INVISIBLE, 0, INVISIBLE);
        ờ();
    }

    @Override
    public void 䇽() {
        super.䇽();
        ờ();
        if (ᒆ != 1) {
            setTv2xSpeedType(speedType);
        }
    }

    private void updateSpeedUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (ᦿ == 4 && ᒆ == 1) {
            float doubleSpeed = WebVideoSettings.getDoubleSpeed(context);
            if (doubleSpeed == 2.0F) {
                setTv2xSpeedType(2);
            } else {
                setTv2xSpeedType(1);
            }
        } else {
            setTv2xSpeedType(0);
        }
    }
}
