/*
 * Extends the jzvd standard player so it can play a web page's video inside the browser, in three
 * layouts: inline, fullscreen, and a floating window. The keep-suspends setting selects the
 * floating layout, and SettingsStore holds it. init binds the layout's views to onClick, and
 * routes every touch on the surface container through onRootTouch. onRootTouch sends the touch to
 * handleControlTouch in fullscreen, or to handleSurfaceTouch in the inline and floating layouts.
 * Those two methods turn drags into seeking, brightness, volume or window moves, and a long press
 * into 2x speed. A private Handler runs the delayed steps: the speed-up, the hint countdown,
 * reloading the tab's video and showing the orientation icon. Playback positions are written to
 * and read from VideoHistoryDao, keyed by page URL and video URL. setUI must supply the browser
 * controller and setWindowParams the WindowManager and float LayoutParams before the
 * floating-window paths run, because those paths use both.
 */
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
import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZUtils;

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

/**
 * Implements the scale-gesture listener to pinch-zoom the texture view in fullscreen, and
 * ScaleImage's listener so that onScale2 can resize the floating window.
 */
public class MyJzvdStd extends JzvdStd implements ScaleGestureDetector.OnScaleGestureListener, ScaleImage.OnScaledListener {
    /**
     * Upper bound for the guide-hint countdown: MSG_HIDE_HINT re-posts itself once a second and
     * counts hintCount up to this value, so the hint stays for about five seconds before it hides
     * and playback resumes.
     */
    private static final int HINT_MAX_DISPLAY_SECONDS = 5;
    /**
     * Static, so it is shared by every player. The play/pause buttons set it when they pause a
     * playing video. updateStartImage then hides the poster and the centre start button while
     * paused. startVideo clears it again.
     */
    public static boolean hideInlinePlay;

    /**
     * Static uptime of the last single tap on the surface in floating mode; a second tap less than
     * 300 ms later is handled as a double tap.
     */
    private static long lastClickTime;

    /**
     * Set by suspendVideosForFloat and read by resumeSuspendedVideo, which does nothing while it
     * is false.
     */
    public static boolean isSuspended;
    private Context context;
    private ImageView musicCover;
    public ImageView musicPlayIcon;
    private boolean isLocked = false;
    /**
     * Raw screen coordinates that checkSwipeAngle records for the current gesture; a value of zero
     * is treated as not yet recorded.
     */
    float downRawX = 0;
    float downRawY = 0;
    float upRawX = 0;
    float upRawY = 0;
    float moveRawX = 0;
    float moveRawY = 0;
    /**
     * Angle in whole degrees between the last completed swipe and the horizontal, from 0 to 90; it
     * is computed only on ACTION_UP.
     */
    private int swipeAngle;
    /**
     * Last mode given to setTv2xSpeedType: 0 hidden, 1 the short 2x label, 2 the already-at-2x
     * sentence. Layout resets call setTv2xSpeedType(speedType) so the label survives them.
     */
    private int speedType;
    /**
     * Lets restoreControls show the fullscreen guide view only the first time; onFullscreenClick
     * also clears it before entering fullscreen.
     */
    private boolean firstShow = true;
    /**
     * When true, gotoFullscreen takes the jzvd base path even while the floating window is active.
     */
    public boolean fromFullscreen = false;
    public ImageView lockIcon;

    private CacheSeekBar progressBar;
    private RelativeLayout bottomLayer;

    private ImageView smallPlayIcon;
    private ImageView floatPlayButton;
    private ImageView orientationIcon;

    /**
     * Set once a horizontal drag has shown the seek dialog. It stops ACTION_UP from treating the
     * gesture as a tap, and stops onStatePlaying from resetting the controls.
     */
    private boolean seeking = false;

    /**
     * Shows or hides the speed label bar. Type 1 shows the short 2x label with its suffix icon and
     * 5/15 dp side margins. Type 2 shows the full sentence with the icon hidden and 15/15 dp
     * margins. Any type of 0 or less hides the bar. Both visible types first move the bar 30 dp
     * from its parent's top. Each branch stores its type in speedType.
     */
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
                // The spans work on character offsets of this string: 0–4 covers the first four
                // characters, 5–8 covers "2倍速", and 9–11 covers the last two. Offsets 4 and 8 are
                // the spaces, which are left uncoloured. Editing the text means moving these
                // offsets too.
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

    /**
     * Long-press speed state. ACTION_DOWN in fullscreen sets 1, MSG_SPEED_UP sets 2 once 2x is
     * applied, and restoreSpeed sets 0 again only when it puts a different saved speed back.
     */
    private int speedState = 0; //0:normal;1:handling;2:speed2x;
    public ImageView loopButton;

    /**
     * Highlights one entry of sizeButtons and greys the rest. The index follows the order of the
     * list built in init: 1.5, 1.25, 1.0, 0.75 and 0.5. So index 2 is the unscaled 1.0 size, which
     * setScreenNormal re-selects.
     */
    private void setVideoSizeButton(int index) {
        for (int i = 0; i < sizeButtons.size(); i++) {
            if (i != index) {
                sizeButtons.get(i).setBackgroundResource(R.drawable.novel_oval_gray_background);
            } else {
                sizeButtons.get(i).setBackgroundResource(R.drawable.round_blue_bg);
            }
        }
    }

    /**
     * Highlights one entry of speedButtons. init adds them in seek-step order 1, 2, 3, so the
     * index is playSpeedFactor minus one; init uses that to select the saved step.
     */
    private void setVideoSpeedButton(int index) {
        for (int i = 0; i < speedButtons.size(); i++) {
            if (i != index) {
                speedButtons.get(i).setBackgroundResource(R.drawable.novel_oval_gray_background);
            } else {
                speedButtons.get(i).setBackgroundResource(R.drawable.round_blue_bg);
            }
        }
    }

    /**
     * Highlights one entry of stretchButtons. The list order is wideScreen, fullFillScreen,
     * fullScreen, which onClick maps to display types 0, 2 and 1. So the index equals the display
     * type only for the first button.
     */
    private void setVideoStretchButton(int index) {
        for (int i = 0; i < stretchButtons.size(); i++) {
            if (i != index) {
                stretchButtons.get(i).setBackgroundResource(R.drawable.novel_oval_gray_background);
            } else {
                stretchButtons.get(i).setBackgroundResource(R.drawable.round_blue_bg);
            }
        }
    }

    /**
     * Created in loadHistoryPosition only when phoneController is set. Until a video has started,
     * it is null for the other methods that read it, and their try blocks catch the failure.
     */
    private VideoHistoryDao historyDao;
    private List<TextView> stretchButtons;
    private List<TextView> sizeButtons;
    public View surfaceContainer;

    /**
     * what codes for the private handler: delayed 2x speed, hint countdown, reload of the tab's
     * video, and re-showing the orientation icon.
     */
    private final int MSG_SPEED_UP = 100;
    private final int MSG_HIDE_HINT = 101;
    private final int MSG_SAVE_VIDEO = 102;
    private final int MSG_SHOW_ICON = 103;

    /**
     * A non-null tag on the WebView marks that a player is attached. Releasing clears the tag, so
     * a second call does nothing. Any exception is printed rather than thrown.
     */
    public static void releaseVideoTag(WebView webView) {
        try {
            if (webView != null && webView.getTag() != null) {
                Jzvd.releaseAllVideos();
                webView.setTag(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before playback moves to the floating window. Idle, completed and errored players are
     * released. A preparing player is re-registered as current and kept in STATE_PREPARING, so
     * that resumeSuspendedVideo can restart it. Any other state, such as playing or paused, is
     * recorded in ON_PLAY_PAUSE_TMP_STATE before pausing, so the resume can tell the two apart.
     */
    public static void suspendVideosForFloat() {
        isSuspended = true;
        if (Jzvd.CURRENT_JZVD != null) {
            switch (Jzvd.CURRENT_JZVD.state) {
                case STATE_NORMAL:
                case STATE_AUTO_COMPLETE:
                case STATE_ERROR:
                    Jzvd.releaseAllVideos();
                    break;
                case STATE_PREPARING:
                    Jzvd.setCurrentJzvd(Jzvd.CURRENT_JZVD);
                    Jzvd.CURRENT_JZVD.state = STATE_PREPARING;
                    break;
                default:
                    Jzvd.ON_PLAY_PAUSE_TMP_STATE = Jzvd.CURRENT_JZVD.state;
                    Jzvd.CURRENT_JZVD.onStatePause();
                    Jzvd.CURRENT_JZVD.mediaInterface.pause();
            }
        }
    }

    private ObjectAnimator rotateAnimator;

    /**
     * Each constructor must assign scaleDetector because it is final; browserController can be
     * null, which makes history item clicks and MSG_SAVE_VIDEO fail inside their catch blocks.
     */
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

    // jzvd 进入全屏时用它复制一个占位播放器
    public MyJzvdStd(Context context) {
        this(context, (BrowserController2) null);
    }

    /**
     * Layout resource that the jzvd base inflates; every findViewById lookup in init depends on
     * this layout containing those ids.
     */
    @Override
    public int getLayoutId() {
        return 2131558943;
    }

    private void onDownloadClick() {
        startVideoDownload();
    }

    /**
     * Runs when the download progress dialog is cancelled, with the download state captured when
     * the dialog was built. Without mounted external storage it only shows a toast. State 5 opens
     * the download manager with result 1; any other state opens it with 0. In fullscreen it then
     * leaves fullscreen through Jzvd.backPress.
     */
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
        if (screen == 1) {
            Jzvd.backPress();
        }
    }

    /**
     * Committed zoom of the texture view. Pinch gestures multiply it, and the size buttons
     * overwrite it. Example: with a ratio of 1.25, a pinch ending at a factor of 0.8 sets it back
     * to 1.0.
     */
    private Double videoRatio = 1.0;

    /** Zooms the video picture by the given ratio. */
    private void setVideoRatio(double ratio) {
        textureView.setScaleX((float) ratio);
        textureView.setScaleY((float) ratio);
    }

    /** Sets the playback speed; false when the player cannot change it. */
    private boolean setPlaySpeed(float speed) {
        try {
            // A RuntimeException from the media interface is reported as false; onSpeedClick turns
            // that into a toast, and the long-press handler then leaves the speed unchanged.
            mediaInterface.setSpeed(speed);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Sets the player state, through the player's state machine when asked to. */
    public void setState(int state, boolean triggerChange) {
        if (triggerChange) {
            setState(state);
        } else {
            // Without the trigger only the field changes, so none of the state callbacks such as
            // onStatePlaying or onStatePause run.
            this.state = state;
        }
    }

    /**
     * True from onScaleBegin to onScaleEnd; while it is set, the fullscreen move handler skips
     * seek, volume and brightness, and MSG_SPEED_UP does not apply 2x.
     */
    private Boolean scaleFlag = Boolean.FALSE;

    /**
     * The floating bar controlBar is always forced to GONE while the error overlay from
     * changeUiToError is showing, whatever visibility was asked for.
     */
    private void setBottomBarVisibility(int vs) {
        if (overlayLayout.getVisibility() == VISIBLE) {
            ImageUtil.setViewVisibility(controlBar, GONE);
            return;
        }
        ImageUtil.setViewVisibility(controlBar, vs);
    }

    /**
     * super.onClick handles jzvd's own buttons first, then the id switch adds this player's
     * buttons. Cases that break out of the backClick label skip the float toggle and go to the
     * back handling below, with openPage chosen. A plain break falls into the float-toggle code
     * after the switch. Every other case returns. Any exception is printed.
     */
    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            int id = v.getId();
            // Stays empty unless the floating-mode back branch finds a page for the current video.
            String pageUrl = "";
            boolean openPage;
            backClick:
            {
                switch (id) {
                    case 2131362281:
                        // Flips the auto-play setting, then refreshes the floating labels with
                        // mode 3 so that the label text and both backgrounds follow the new value.
                        SettingsStore.setOpenVideoAutoPlaying(context, SettingsStore.getOpenVideoAutoPlaying(context) ? false : true);
                        setLeftSuspendAutoPlaying(3);
                        return;
                    case 2131362738:
                    case 2131363729:
                    case 2131364481:
                        // Back-style buttons: they leave floating mode without opening the video's
                        // page.
                        openPage = false;
                        break backClick;
                    case 2131363732:
                        // playerButtonLeft: leaves floating mode and then opens the page the video
                        // came from.
                        openPage = true;
                        break backClick;
                    // suspendTextA breaks only out of the switch, so it reaches the float-toggle
                    // code below.
                    case 2131362977:
                        break;
                    // suspendIconA hides the floating bar first and then also reaches the
                    // float-toggle code.
                    case 2131362742:
                        setBottomBarVisibility(GONE);
                        break;
                    case 2131363658:
                        DownloadVideoUtil.showScreenCaptureDialog((Activity) context, bottomLayer, state, this);
                        return;
                    // Both branches set the same fullscreen and normal orientations; only the
                    // orientation requested now differs, and the icon swaps to match. The pinch
                    // hint toast shows once for each player instance, because hasShownGestureTip
                    // is never cleared.
                    case 2131363886: {
                        int orientation = getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            JZUtils.setRequestedOrientation(this.context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            orientationIcon.setImageResource(2131231152);
                        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            JZUtils.setRequestedOrientation(this.context, Jzvd.FULLSCREEN_ORIENTATION);
                            orientationIcon.setImageResource(2131231167);
                        }
                        if (!hasShownGestureTip) {
                            Toast.makeText(this.context, "可双指捏合调整视频缩放比例", Toast.LENGTH_LONG).show();
                        }
                        hasShownGestureTip = true;
                        return;
                    }
                    case 2131364046: {
                        // Opens the history panel. Both filters are cleared first. The loop then
                        // stops at the first entry whose video URL matches the playing URL, or
                        // whose page URL matches currentPageUrl, scrolls to it and sets the
                        // matching filter. When no media interface exists, videoUrl stays empty
                        // and the match effectively relies on the page URL.
                        ArrayList<WebVideBean> webVideoBeans = historyDao.getAll();
                        if (webVideoBeans == null || webVideoBeans.size() == 0) {
                            Toast.makeText(context, "暂无播放记录", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        webVideoAdapter.setVideoUrlFilter("");
                        webVideoAdapter.setPageUrlFilter("");
                        String videoUrl = "";
                        if (mediaInterface != null) {
                            JZDataSource dataSource = jzDataSource;
                            if (dataSource != null) {
                                videoUrl = dataSource.getCurrentUrl().toString();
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
                        // bottomLayer acts as a play/pause toggle. It returns early with no data
                        // source or URL. From idle, a remote URL (one not starting with "file" or
                        // "/") on a non-Wi-Fi connection shows the Wi-Fi dialog once instead of
                        // starting. Playing pauses and hides the inline start button, paused
                        // resumes, and completed restarts.
                        JZDataSource dataSource = jzDataSource;
                        if (dataSource == null || dataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                            return;
                        }
                        if (state == STATE_NORMAL) {
                            if (!jzDataSource.getCurrentUrl().toString().startsWith("file")
                                    && !jzDataSource.getCurrentUrl().toString().startsWith("/") &&
                                    !JZUtils.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                                showWifiDialog();
                                return;
                            }
                            startVideo();
                        } else if (state == STATE_PLAYING) {
                            hideInlinePlay = true;
                            pauseVideo();
                        } else if (state == STATE_PAUSE) {
                            resumePlayback();
                        } else if (state == STATE_AUTO_COMPLETE) {
                            startVideo();
                        }
                        return;
                    }
                    case R.id.surface_container:
                        // Taps on the surface restart the hide timer here only while this class is
                        // its click listener; init later installs another listener on the same
                        // view.
                        startDismissControlViewTimer();
                        return;
                    case 2131364399:
                        // Hides every jzvd control before the settings panel slides in, so they do
                        // not show through it.
                        setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                        PanelAnimator.slideHorizontal(settingsPanel, true);
                        return;
                    case 2131364405:
                        // Toggles the speed option strip; refreshSpeedList reloads the options
                        // from WebVideoSettings each time the strip opens.
                        if (speedPanel.getVisibility() == GONE) {
                            speedPanel.setVisibility(VISIBLE);
                            refreshSpeedList();
                            com.my.browserplus.utils.BrowserUtils.showGlobalToast("video_speed");
                        } else {
                            speedPanel.setVisibility(GONE);
                        }
                        return;
                    case 2131364471:
                        // Outside floating mode this shows the system UI dialog. In floating mode
                        // it shows tip type 2, whose confirm does nothing, because
                        // showFloatPermission only acts on type 1.
                        BrowserUtils.recordEvent(context, "video_miracast");
                        if (!SettingsStore.isKeepSuspends(context)) {
                            showSystemUiDialog();
                        } else {
                            showFloatPermission(2);
                        }
                        return;
                    case 2131362740: {
                        // When the browser is in the background, or appState is 1, while floating,
                        // this brings BrowserActivity forward first. If the hosting activity is
                        // finishing, it relaunches with the page URL, or the video URL if no page
                        // is stored. It records the finish state and returns without entering
                        // fullscreen. Otherwise it toggles fullscreen.
                        setBottomBarVisibility(GONE);
                        if ((!BrowserApplication.browserForeground || BrowserApplication.appState == 1) && SettingsStore.isKeepSuspends(context)) {
                            Intent intent = new Intent(context, BrowserActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            if (JZUtils.scanForActivity(getContext()).isFinishing()) {
                                phoneController.setNightMode(false);
                                String url = historyDao.findPageUrl(jzDataSource.getCurrentUrl().toString());
                                intent.putExtra("url", TextUtils.isEmpty(url) ? jzDataSource.getCurrentUrl().toString() : url);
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
                        // Same play/pause toggle as bottomLayer, for the floating bar's play
                        // button; afterwards the floating bar is shown again.
                        JZDataSource dataSource = jzDataSource;
                        if (dataSource == null || dataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                            return;
                        }
                        if (state == STATE_NORMAL) {
                            if (!jzDataSource.getCurrentUrl().toString().startsWith("file")
                                    && !jzDataSource.getCurrentUrl().toString().startsWith("/") &&
                                    !JZUtils.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                                showWifiDialog();
                                return;
                            }
                            startVideo();
                        } else if (state == STATE_PLAYING) {
                            hideInlinePlay = true;
                            pauseVideo();
                        } else if (state == STATE_PAUSE) {
                            resumePlayback();
                        } else if (state == STATE_AUTO_COMPLETE) {
                            startVideo();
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
                        // downloadState 0 means no download yet, so it asks for storage permission
                        // and then opens the download dialog. Any other state shows the progress
                        // dialog for that state. The click is then reported to a logging URL
                        // tagged with the package name, and failures there are only printed.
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
                        // musicPlayIcon, shown for audio outside fullscreen, hands back to the
                        // controller's restore step.
                        phoneController.restoreVideoAfterAnimation();
                        return;
                    case 2131363656:
                        // LoopPlayConfig.loopEnabled is static, so the toggle applies to every
                        // player; onCompletion and releaseAndClear read it and replay by clicking
                        // the retry button.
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
                        mRetryBtn.performClick();
                        overlayLayout.setVisibility(GONE);
                        mRetryBtn.performClick();
                        return;
                    case 2131364487:
                        // Each size button scales the texture view and stores the factor in
                        // videoRatio, so a later pinch starts from that size instead of jumping
                        // back to 1.0.
                        setVideoSizeButton(4);
                        setVideoRatio(0.5);
                        videoRatio = 0.5;
                        return;
                    case 2131364488:
                        setVideoSizeButton(3);
                        setVideoRatio(0.75);
                        videoRatio = 0.75;
                        return;
                    case 2131364489:
                        setVideoSizeButton(0);
                        setVideoRatio(1.5);
                        videoRatio = 1.5;
                        return;
                    case 2131364490:
                        setVideoSizeButton(2);
                        setVideoRatio(1.0);
                        videoRatio = 1.0;
                        return;
                    case 2131364491:
                        setVideoSizeButton(1);
                        setVideoRatio(1.25);
                        videoRatio = 1.25;
                        return;
                    case 2131364492:
                        // playSpeedFactor multiplies the gesture seek step and is persisted.
                        // Example: with factor 3, a quick short swipe jumps 30 s instead of 10 s.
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
                        // Jzvd.setVideoImageDisplayType is static in jzvd, so the stretch mode
                        // also applies to players created later.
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
                    showSystemUiDialog();
                    return;
                }
                String videoUrl = jzDataSource.getCurrentUrl().toString();
                String foundPageUrl = historyDao.findPageUrl(videoUrl);
                // 不重复打开
                if (phoneController.getTabManager().getCurrentTab().getUrl().equals(foundPageUrl) && !TextUtils.isEmpty(foundPageUrl)
                        && !BrowserApplication.homeShown && BrowserApplication.browserForeground && BrowserApplication.appState != 1) {
                    phoneController.setNightMode(false);
                    SettingsStore.setKeepSuspends(context, SettingsStore.isKeepSuspends(context) ? false : true);
                    handler.sendEmptyMessage(MSG_SAVE_VIDEO);
                    return;
                }
                //保持悬浮播放
                showFloatPermission(1);
                return;
            }
            // Back handling for the labelled cases. Fullscreen exits through Jzvd.backPress.
            // Inline, not floating, calls setNightMode(true). Floating turns keep-suspends off.
            // Only with openPage does it look up the video's page and open BrowserActivity on it,
            // unless that page is already the current tab and the home screen is not showing.
            if (screen == 1) {
                Jzvd.backPress();
            } else if (phoneController != null && screen == 0 && !SettingsStore.isKeepSuspends(context)) {
                phoneController.setNightMode(true);
            } else if (phoneController != null && screen == 0 && SettingsStore.isKeepSuspends(context)) {
                phoneController.setNightMode(false);
                SettingsStore.setKeepSuspends(context, false);
                if (!openPage) {
                    return;
                }
                if (historyDao != null) {
                    String videoUrl = jzDataSource.getCurrentUrl().toString();
                    if (videoUrl != null) {
                        pageUrl = historyDao.findPageUrl(videoUrl);
                    }
                }
                if (!TextUtils.isEmpty(pageUrl) && pageUrl.equals(phoneController.getTabManager().getCurrentTab().getUrl()) && !BrowserApplication.homeShown) {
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

    /**
     * Type-3 FileActionDialog. Confirming posts the sticky string event "gson_SystemUI" on the
     * default EventBus for whoever subscribes to it; cancelling does nothing.
     */
    private void showSystemUiDialog() {
        FileActionDialog.Builder builder = new FileActionDialog.Builder(context);
        builder.setType(3);
        builder.setNightMode(BrowserApplication.nightMode);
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
        // Mode 1 clears both labels once the video has been opened more than three times. Mode 2
        // sets the keep-floating text and mode 3 the auto-play text. Every mode then recolours the
        // backgrounds from the current settings: blue when on, transparent when off.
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

    /**
     * Pass-through overrides; gestures are handled by the surface container's touch listener set
     * in init, not here.
     */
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
        // Returning false keeps the detector from resetting its reference span. So getScaleFactor
        // stays relative to the start of the pinch, and each event applies videoRatio times that
        // running factor. Example: videoRatio 1.0 and a pinch to factor 1.3 shows the picture at
        // 1.3.
        setVideoRatio(videoRatio * scaleFactor);
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // scaling stays true after the pinch ends, until MSG_SHOW_ICON clears it on the next
        // fullscreen entry; setScreenNormal uses it to reset the zoom to 1.0.
        scaleFlag = Boolean.TRUE;
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        scaleFlag = Boolean.FALSE;
        // Commits the final cumulative factor, so the next pinch multiplies from the size the user
        // left.
        videoRatio = videoRatio * scaleFactor;
    }

    /**
     * Audio is decided only by ".mp3" appearing anywhere in the lower-cased current URL. No data
     * source, no URL or any exception gives false.
     */
    public boolean isAudio() {
        boolean result = false;
        try {
            JZDataSource dataSource = jzDataSource;
            if (dataSource != null && dataSource.getCurrentUrl() != null && jzDataSource.getCurrentUrl().toString().toLowerCase().contains(".mp3")) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fullscreen gesture handler, reached from onRootTouch. ACTION_DOWN resets the gesture flags
     * and arms the one-second long press for 2x. ACTION_MOVE picks one mode once a 20 px threshold
     * is passed: a horizontal drag seeks, a vertical drag changes brightness on the left side or
     * volume on the right. ACTION_UP applies the seek, persists brightness and treats a gesture
     * with no mode as a tap.
     */
    private void handleControlTouch(View v, MotionEvent event) {
        int viewId = v.getId();

        float x = event.getX();
        float y = event.getY();
        if (viewId == R.id.surface_container) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mTouchingProgressBar = true;
                    mDownX = x;
                    mDownY = y;
                    mChangeVolume = false;
                    mChangePosition = false;
                    mChangeBrightness = false;
                    seeking = false;
                    speedState = 1;
                    //手指按下后进行快进播放
                    scheduleSpeedUp();
                    lastTouchTime = new Date().getTime();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // Any drag past 50 px cancels the pending 2x message before the threshold
                    // checks, so a swipe never turns into a speed-up.
                    cancelSpeedUp(deltaX, deltaY);
                    long nowTime = new Date().getTime();

                    // While the 2x label is showing, or two fingers are down for a pinch, moves
                    // are ignored so that speed-up and zoom do not also seek.
                    if (speedLabelBar.getVisibility() == VISIBLE || event.getPointerCount() == 2) {
                        return;
                    }

                    // Only the first qualifying move chooses the mode, and the choice holds for
                    // the rest of the gesture. Example: a move of dx 25, dy 5 selects seeking; dx
                    // 5, dy 30 selects brightness or volume by side.
                    if (!scaleFlag && !mChangePosition && !mChangeVolume && !mChangeBrightness && (absDeltaX > 20.0F || absDeltaY > 20.0F)) {
                        cancelProgressTimer();
                        if (absDeltaX >= 20.0F) {
                            if (state != STATE_ERROR) {
                                mChangePosition = true;
                                mGestureDownPosition = getCurrentPositionWhenPlaying();
                            }
                        } else {
                            if (mDownX < mScreenHeight * 0.5F) {//左侧改变亮度
                                mChangeBrightness = true;
                                WindowManager.LayoutParams lp = JZUtils.getWindow(getContext()).getAttributes();
                                brightnessAdjusting = true;
                                float screenBrightness = lp.screenBrightness;
                                // A negative window brightness means the window follows the system
                                // level, so the 0–255 system setting is read instead. Otherwise
                                // the 0–1 window value is scaled to 0–255, so both branches share
                                // one scale.
                                if (screenBrightness < 0.0F) {
                                    try {
                                        mGestureDownBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    mGestureDownBrightness = screenBrightness * 255.0F;
                                }
                            } else {//右侧改变声音
                                mChangeVolume = true;
                                mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }
                        }
                    }
                    // dt is the time since ACTION_DOWN, so only the first half second of a drag
                    // uses fixed steps. Those are ±10 s within a quarter of the screen width and
                    // ±20 s beyond, times playSpeedFactor. Later moves are proportional: 130 s per
                    // half screen width, times the factor. Example: width 2000, deltaX 500, factor
                    // 1 gives +130000·500/1000 = 65000 ms. The `*1000L/1000L` leaves the value
                    // unchanged.
                    if (!scaleFlag && mChangePosition && !isLocked) {
                        long duration = getDuration();
                        Long dt = (nowTime - lastTouchTime) * 1000L / 1000L;
                        if (0L < dt && dt < 500L) {//快速滑动
                            long increment;
                            if (deltaX > 0.0F && deltaX < mScreenWidth / 4.0F) {
                                increment = 10000L;
                            } else if (deltaX > mScreenWidth / 4.0F) {
                                increment = 20000L;
                            } else if (deltaX < 0.0F && deltaX > -(float) mScreenWidth / 4.0F) {
                                increment = -10000L;
                            } else {
                                increment = -20000L;
                            }
                            mSeekTimePosition = mGestureDownPosition + playSpeedFactor * increment;
                        } else {
                            mSeekTimePosition = (int) (mGestureDownPosition + 130000.0F * deltaX * playSpeedFactor / (mScreenWidth / 2.0F));
                        }

                        // Targets past the end are clamped to the duration before they are
                        // formatted and shown.
                        if (mSeekTimePosition > duration) {
                            mSeekTimePosition = duration;
                        }
                        String seekTime = JZUtils.stringForTime(mSeekTimePosition);
                        String totalTime = JZUtils.stringForTime(duration);
                        seeking = true;
                        showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, duration);
                    }

                    if (!scaleFlag && mChangeVolume && !isLocked) {
                        super.onTouch(v, event);
                    }

                    if (!scaleFlag && mChangeBrightness && !isLocked) {
                        // Negated so that an upward drag (negative y) brightens. A third of the
                        // screen width moves the full 255 range, and the result is kept between
                        // 0.01 and 1. Example: starting at 100, width 1080, a 180 px upward drag
                        // adds 180·765/1080 = 127, giving 227/255 ≈ 0.89. The dialog then shows 39
                        // + 50 = 89 percent.
                        deltaY = -deltaY;
                        int percent = (int) (deltaY * 255.0F * 3.0F / mScreenWidth);
                        WindowManager.LayoutParams lpa = JZUtils.getWindow(getContext()).getAttributes();
                        if ((mGestureDownBrightness + percent) / 255.0F >= 1.0F) {
                            brightnessValue = 1.0F;
                        } else if ((mGestureDownBrightness + percent) / 255.0F <= 0.0F) {
                            brightnessValue = 0.01F;
                        } else {
                            brightnessValue = (mGestureDownBrightness + percent) / 255.0F;
                        }
                        lpa.screenBrightness = brightnessValue;
                        JZUtils.getWindow(getContext()).setAttributes(lpa);
                        showBrightnessDialog((int) (mGestureDownBrightness * 100.0F / 255.0F + deltaY * 3.0F * 100.0F / mScreenWidth));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Undoes any long-press speed-up before anything else, whether or not the
                    // gesture also seeked.
                    restoreSpeed();
                    startDismissControlViewTimer();
                    if (mChangePosition) {
                        long duration = getDuration();
                        // A zero duration is replaced by 1 to avoid dividing by zero. Example:
                        // seeking to 30000 of 120000 ms sets the progress to 25.
                        int progress = (int) (mSeekTimePosition * 100L / (duration == 0L ? 1L : duration));
                        bottomProgressBar.setProgress(progress);
                    }
                    // A touch that chose no mode and never seeked counts as a tap and toggles the
                    // controls.
                    if (!mChangePosition && !mChangeVolume && !mChangeBrightness && !seeking) {
                        onClickUiToggle();
                    }

                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    if (mChangePosition && !isLocked) {
                        try {
                            JZMediaInterface mediaInterface = this.mediaInterface;
                            if (mediaInterface != null) {
                                mediaInterface.seekTo(mSeekTimePosition);
                            }
                            long duration = getDuration();
                            int progress = (int) (mSeekTimePosition * 100L / (duration != 0L ? duration : 1L));
                            super.progressBar.setProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isLocked) {
                        startProgressTimer();
                    }
                    // Brightness is persisted on the 0–255 scale; applySavedBrightness reads it
                    // back the next time fullscreen opens.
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
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
            }
        }
    }

    /**
     * Time of the last ACTION_DOWN; the move handlers compare against it to tell a quick flick
     * from a slow drag.
     */
    private long lastTouchTime = 0L;

    /**
     * Last raw pointer position during a floating-window drag; each move adds only the change
     * since the previous event to the window position.
     */
    private int lastRawX = 0;
    private int lastRawY = 0;
    /**
     * Marks that the floating bar was hidden by its timer, or that a single tap happened. In
     * floating mode setAllControlsVisiblity uses it to hide a visible bar instead of showing it
     * again.
     */
    private boolean hideControlsPending = false;

    /**
     * Runs on the java.util.Timer thread, so it posts to the view's queue before touching views on
     * the UI thread.
     */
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

    /**
     * 0 means no brightness has been saved yet, and the current screen brightness is left as it
     * is.
     */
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

    /**
     * Gesture handler for the inline and floating layouts. It first runs the pass-through
     * onTouchEvent, and returns when mAudioManager is missing. checkSwipeAngle must pass before
     * any action is handled. Thresholds are 120 px here instead of 20. In floating mode a vertical
     * drag moves the window, and seeking, brightness and volume are all skipped.
     */
    private void handleSurfaceTouch(View v, MotionEvent event) {
        onTouchEvent(event);
        if (mAudioManager == null) {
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
                    mTouchingProgressBar = true;
                    mDownX = x;
                    mDownY = y;
                    mChangeVolume = false;
                    mChangePosition = false;
                    mChangeBrightness = false;
                    seeking = false;
                    //手指按下后进行快进播放
                    scheduleSpeedUp();
                    lastTouchTime = new Date().getTime();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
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
                        // The window's y is kept at or below the status bar height so the bar
                        // cannot cover it. Example: a status bar of 72 px and a computed y of 40
                        // set y to 72.
                        if (floatParams.y < StatusBarUtil.getStatusBarHeight(context)) {
                            floatParams.y = StatusBarUtil.getStatusBarHeight(context);
                        }

                        // The position is persisted on every move, and onScale2 reads it back
                        // before resizing.
                        SettingsStore.setVideoPipX(context, floatParams.x);
                        SettingsStore.setVideoPipY(context, floatParams.y);
                        View parent = (View) this.getParent();
                        windowManager.updateViewLayout(parent, floatParams);
                        return;
                    }

                    if (!mChangePosition && !mChangeVolume && !mChangeBrightness && (absDeltaX > 120.0F || absDeltaY > 120.0F) && !SettingsStore.isKeepSuspends(context)) {
                        cancelProgressTimer();
                        if (absDeltaX >= 120.0F) {
                            if (state != STATE_ERROR) {
                                mChangePosition = true;
                                mGestureDownPosition = getCurrentPositionWhenPlaying();
                            }
                        } else if (mDownX < mScreenHeight * 0.5F) {//左侧改变亮度
                            mChangeBrightness = true;
                        } else {//右侧改变声音
                            mChangeVolume = true;
                            mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                    if (mChangePosition && !isLocked && !SettingsStore.isKeepSuspends(context)) {
                        long duration = getDuration();
                        Long dt2 = (nowTime - lastTouchTime) * 1000L / 1000L;
                        // Same step rules as the fullscreen handler, but the quarter-screen
                        // boundary and the proportional scale use mScreenHeight. Example:
                        // mScreenHeight 1920, deltaX 240, after the first half second gives
                        // 130000·240/960 = 32500 ms ahead, times the factor.
                        if (0L < dt2 && dt2 < 500L) {//快速滑动
                            long increment;
                            if (deltaX > 0.0F && deltaX < mScreenHeight / 4.0F) {
                                increment = 10000L;
                            } else if (deltaX > mScreenHeight / 4.0F) {
                                increment = 20000L;
                            } else if (deltaX < 0.0F && deltaX > -(float) mScreenHeight / 4.0F) {
                                mSeekTimePosition = mGestureDownPosition - 10000L;
                                increment = -10000L;
                            } else {
                                increment = -20000L;
                            }
                            mSeekTimePosition = mGestureDownPosition + playSpeedFactor * increment;
                        } else {
                            mSeekTimePosition = (int) (mGestureDownPosition + 130000.0F * deltaX * playSpeedFactor / (mScreenHeight / 2.0F));
                        }

                        if (mSeekTimePosition > duration) {
                            mSeekTimePosition = duration;
                        }
                        String seekTime = JZUtils.stringForTime(mSeekTimePosition);
                        String totalTime = JZUtils.stringForTime(duration);

                        seeking = true;
                        showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, duration);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    restoreSpeed();
                    // Here a tap is any release that did not seek, even if a brightness or volume
                    // mode was chosen.
                    if (!seeking) {
                        onClickUiToggle();
                    }

                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    if (mChangePosition && !isLocked) {
                        try {
                            JZMediaInterface mediaInterface = this.mediaInterface;
                            if (mediaInterface != null) {
                                mediaInterface.seekTo(mSeekTimePosition);
                            }
                            long duration = getDuration();
                            int progress = (int) (mSeekTimePosition * 100L / (duration == 0L ? 1L : duration));
                            super.progressBar.setProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isLocked) {
                        startProgressTimer();
                    }
                    break;
            }
        } else if (viewId == R.id.bottom_seek_progress) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
            }
        }
    }

    /**
     * Looks up the video saved for the WebView's current page. When one exists, it posts the
     * "onCkeckVideoUrlReplay" bundle event with that URL; with no record nothing is posted.
     * Errors, including a null view, are printed.
     */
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

    /**
     * Throttle stamp for setBufferProgress, which updates the cache bar at most once per second.
     */
    private long lastProgressTime = 0L;

    /**
     * Runs on the UI thread through dissmissControlView. In fullscreen while locked, the lock icon
     * is hidden and only the start image is refreshed; every other case goes to
     * showPortraitControls.
     */
    private void refreshControls() {
        if (screen == 1 && isLocked) {
            lockIcon.setVisibility(INVISIBLE);
            playLayer.setVisibility(GONE);
            updateStartImage();
        } else {
            showPortraitControls();
        }
    }

    /**
     * Passed in the fourth position to super.setAllControlsVisiblity in place of the caller's
     * value. restoreControls sets 0 (View.VISIBLE) and onStatePlaying sets 4 (View.INVISIBLE).
     */
    public int savedStatus = 0;

    /**
     * Counterpart of suspendVideosForFloat. A paused player goes back to paused if it was paused
     * before suspension, and otherwise resumes. The temporary state and isSuspended are then
     * reset. A preparing player is restarted with startVideo, but isSuspended stays set in that
     * branch. In fullscreen the status bar is hidden again.
     */
    public static void resumeSuspendedVideo() {
        Jzvd jzvd = Jzvd.CURRENT_JZVD;
        if (jzvd == null) {
            return;
        }
        if (!isSuspended) {
            return;
        }
        int state = jzvd.state;
        if (state == STATE_PAUSE) {
            if (Jzvd.ON_PLAY_PAUSE_TMP_STATE == STATE_PAUSE) {
                Jzvd.CURRENT_JZVD.onStatePause();
                Jzvd.CURRENT_JZVD.mediaInterface.pause();
            } else {
                Jzvd.CURRENT_JZVD.onStatePlaying();
                Jzvd.CURRENT_JZVD.mediaInterface.start();
            }
            Jzvd.ON_PLAY_PAUSE_TMP_STATE = STATE_NORMAL;
            isSuspended = false;
        } else if (state == STATE_PREPARING) {
            jzvd.startVideo();
        }
        if (Jzvd.CURRENT_JZVD.screen == 1) {
            JZUtils.hideStatusBar(Jzvd.CURRENT_JZVD.getContext());
        }
    }

    public void updateSpeedVisibility(int secondCount) {
        // Below API 23 (M) the speed label is always hidden and the seek bar is left as it is.
        // From API 23, videos longer than 30 s get the label and an enabled seek bar. Example: a
        // 20 s clip hides the label and disables seeking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            speedLabel.setVisibility(INVISIBLE);
            return;
        }
        if (secondCount > 30) {
            speedLabel.setVisibility(VISIBLE);
            super.progressBar.setEnabled(true);
        } else {
            speedLabel.setVisibility(INVISIBLE);
            super.progressBar.setEnabled(false);
        }
    }

    /**
     * For audio the first call shows the cover and starts the endless rotation; later calls, with
     * the cover already visible, resume the paused rotation instead of restarting it. The music
     * play icon is shown only outside fullscreen.
     */
    @SuppressLint("NewApi")
    private void showPlayingState() {
        startButton.setImageResource(R.drawable.jz_icon_stop);
        if (musicCover.getVisibility() != VISIBLE) {
            if (isAudio()) {
                musicCover.setVisibility(VISIBLE);
                if (screen == 1) {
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
        replayTextView.setVisibility(GONE);
        startButton.setVisibility(GONE);
    }

    @SuppressLint("NewApi")
    @Override
    public void updateStartImage() {
        // Maps the state to the start, small-play and floating-play icons. Completion shows the
        // replay text and hides the side bar, and a paused audio file pauses the cover rotation.
        int state = this.state;
        if (state == STATE_PLAYING) {
            showPlayingState();
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.jz_icon_refresh_bg);
            replayTextView.setVisibility(View.VISIBLE);
            rightBar.setVisibility(View.GONE);
            extraIcon.setVisibility(GONE);
            if (isAudio()) {
                rotateAnimator.cancel();
            }
        } else if (state == STATE_PAUSE) {
            smallPlayIcon.setImageResource(R.drawable.jz_icon_start);
            floatPlayButton.setImageResource(R.drawable.jz_icon_start);
            replayTextView.setVisibility(View.GONE);
            if (isAudio()) {
                startButton.setVisibility(View.INVISIBLE);
                startButton.setImageResource(R.drawable.jz_icon_start_bg);
                rotateAnimator.pause();
            } else if (hideInlinePlay) {
                posterImageView.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
            } else {
                startButton.setVisibility(View.VISIBLE);//中间的暂停按钮
                startButton.setImageResource(R.drawable.jz_icon_start_bg);
            }
        } else {
            startButton.setImageResource(R.drawable.jz_icon_start_bg);
            smallPlayIcon.setImageResource(R.drawable.jz_icon_start);
            floatPlayButton.setImageResource(R.drawable.jz_icon_start);
            replayTextView.setVisibility(View.GONE);
        }

        // Whatever the state, bottomLayer follows jzvd's bottom container, and is hidden while the
        // screen is locked.
        if (!isLocked && bottomContainer.getVisibility() == VISIBLE) {
            bottomLayer.setVisibility(VISIBLE);
        } else {
            bottomLayer.setVisibility(GONE);
        }
    }

    @Override
    public void changeUiToError() {
        // When getNetworkState returns null, the jzvd error UI is used. Otherwise the overlay with
        // retry buttons is shown. In MyFullScreenJzvdStd only the right button is shown, centred;
        // elsewhere both sit side by side. Below API 17, removeRule does not exist, so the rule is
        // cleared by adding it with anchor 0.
        if (com.my.browserplus.utils.BrowserUtils.getNetworkState(context) == null) {
            super.changeUiToError();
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

    /**
     * Empty override, so the base class's start-button resizing does not run.
     */
    @Override
    public void changeStartButtonSize(int position) {

    }

    /**
     * Pauses, updates the UI, and then saves the position to history only if more than one second
     * has played.
     */
    public void pauseVideo() {
        JZMediaInterface mediaInterface = this.mediaInterface;
        if (mediaInterface != null) {
            mediaInterface.pause();
        }
        onStatePause();
        saveProgress(true);
    }

    @Override
    public void setAllControlsVisiblity(int type, int bottomMargin, int middleMargin, int extraMargin, int shareMargin, int progressMargin, int totalMargin) {
        if (screen == 1) {
            playLayer.setVisibility(GONE);
            if (isLocked) {
                // While locked each call flips only the lock icon, so a tap shows it and the next
                // hides it; the other controls stay hidden.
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
                super.setAllControlsVisiblity(type, bottomMargin, middleMargin, savedStatus, shareMargin, progressMargin, totalMargin);
                if (type == INVISIBLE && speedPanel.getVisibility() == VISIBLE) {
                    speedPanel.setVisibility(GONE);
                }
                floatButton.setVisibility(GONE);
                setBottomBarVisibility(GONE);
            }
        } else if (SettingsStore.isKeepSuspends(context)) {
            // A bar already visible whose timer or tap has flagged it hides on this call;
            // otherwise the bar shows and the five-second timer restarts.
            if (controlBar.getVisibility() == VISIBLE && hideControlsPending) {
                setBottomBarVisibility(GONE);
            } else {
                setBottomBarVisibility(VISIBLE);
                startDismissControlViewTimer();
            }
            lockIcon.setVisibility(GONE);
            floatButton.setVisibility(GONE);
            rightBar.setVisibility(GONE);
            playLayer.setVisibility(GONE);
            extraIcon.setVisibility(GONE);
            settingsIcon.setVisibility(GONE);
            speedPanel.setVisibility(GONE);
            super.setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        } else {
            setBottomBarVisibility(GONE);
            lockIcon.setVisibility(GONE);
            super.setAllControlsVisiblity(type, bottomMargin, middleMargin, savedStatus, shareMargin, progressMargin, totalMargin);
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

    /**
     * Field initialisers run after the jzvd super constructor has called init, so this.context,
     * which init sets, is already available here.
     */
    protected int playSpeedFactor = PreferenceUtils.getForwardBackSpeed(this.context);//快进快退步长倍数

    /**
     * Arms the long press: one second after the finger goes down, MSG_SPEED_UP switches to 2x. It
     * only arms in fullscreen, while unlocked, not paused, and on API 23 or later.
     */
    private void scheduleSpeedUp() {
        if (!isLocked && state != STATE_PAUSE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && screen == 1) {
            handler.sendEmptyMessageDelayed(MSG_SPEED_UP, 1000L);
        }
    }

    /**
     * A vertical move over 50 px cancels the long press in any layout; a horizontal move cancels
     * it only in fullscreen.
     */
    private void cancelSpeedUp(float deltaX, float deltaY) {
        if (isLocked) {
            return;
        }
        if ((screen == 1 && Math.abs(deltaX) > 50.0F) || Math.abs(deltaY) > 50.0F) {
            handler.removeMessages(MSG_SPEED_UP);
        }
    }

    /**
     * -1 is passed to setScreenBrightness, the same value used when leaving fullscreen.
     */
    private void resetBrightness() {
        BrowserUtils.setScreenBrightness(context, -1);
    }

    /**
     * In fullscreen, after a long press has applied 2x, this restores the user's saved speed
     * unless that speed is itself 2.0. In that case speedState stays 2. Otherwise it only drops a
     * pending speed-up. The label is always hidden. Example: saved 1.5, hold then release, and
     * playback returns to 1.5.
     */
    private void restoreSpeed() {
        if (isLocked) {
            return;
        }

        if (screen == 1) {
            float speedFactor = WebVideoSettings.getDoubleSpeed(BrowserApplication.appContext);
            if (speedState == 2 && speedFactor != 2.0F) {
                speedState = 0;
                JZMediaInterface mediaInterface = this.mediaInterface;
                if (mediaInterface != null) {
                    mediaInterface.setSpeed(speedFactor);
                }
            } else {
                handler.removeMessages(MSG_SPEED_UP);
            }
        }
        setTv2xSpeedType(0);
    }

    /**
     * Fullscreen sizes: download and loop buttons at 38 through toPixels, and a 174 audio cover
     * centred in its parent. applySmallIconSizes is the inline counterpart with 30 and 110.
     * setDownloadState then re-applies the download icon for the current state.
     */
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

    /**
     * Unlocking restores the controls unless the loading spinner is showing. Locking shows a
     * toast, hides the controls through the base dismiss, closes the speed panel during playback,
     * and hides the side controls. updateStartImage runs either way, so bottomLayer follows the
     * lock.
     */
    private void toggleLock() {
        int rotate = 0;
        if (isLocked) {
            this.lockIcon.setImageResource(R.drawable.jz_icon_lock);
            isLocked = false;
            if (loadingProgressBar.getVisibility() != VISIBLE) {
                setAllControlsVisiblity(0, 0, 0, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
            }
        } else {
            this.lockIcon.setImageResource(R.drawable.jz_icon_unlock);
            Toast.makeText(context, "已锁定", Toast.LENGTH_SHORT).show();
            super.dissmissControlView();
            if (state != STATE_NORMAL && state != STATE_ERROR && state != STATE_AUTO_COMPLETE) {
                speedPanel.setVisibility(GONE);
            }
            isLocked = true;
            this.rightBar.setVisibility(GONE);
            extraIcon.setVisibility(GONE);
            settingsIcon.setVisibility(GONE);
            floatButton.setVisibility(GONE);
        }
        updateStartImage();

        JZTextureView textureView = this.textureView;
        // For landscape-shaped video only: when unlocked with system auto-rotate on, the user may
        // turn between landscape directions; locking, or auto-rotate off, freezes the current
        // orientation.
        if (textureView != null && textureView.currentVideoHeight < textureView.currentVideoWidth) {
            try {
                rotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (!isLocked && rotate == 1) {
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            } else {
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
            }
            JZUtils.setRequestedOrientation(this.getContext(), Jzvd.FULLSCREEN_ORIENTATION);
        }
    }

    /**
     * Routes touches on the surface container. An open settings or history panel consumes the
     * touch by sliding closed. Fullscreen goes to handleControlTouch and the scale detector, whose
     * return value decides if the event is consumed. The inline and floating layouts go to
     * handleSurfaceTouch. Returning false lets the container's own click handling run as well.
     */
    private boolean onRootTouch(View v, MotionEvent event) {
        if (screen == 1) {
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

    /**
     * Hides the lock icon, play layer and float button in every state. During playback, pause or
     * preparing it also posts resetControlsLayout and closes the speed panel; idle, error and
     * complete keep their layout.
     */
    public void showPortraitControls() {
        lockIcon.setVisibility(INVISIBLE);
        playLayer.setVisibility(GONE);
        floatButton.setVisibility(GONE);
        if (state != STATE_NORMAL && state != STATE_ERROR && state != STATE_AUTO_COMPLETE) {
            post(() -> resetControlsLayout());
        }
        if (state != STATE_NORMAL && state != STATE_ERROR && state != STATE_AUTO_COMPLETE) {
            speedPanel.setVisibility(GONE);
        }
    }

    /**
     * Adapter for the speed strip. speedMap is read by position, so its keys must run from 0 to
     * size−1; a bgId of 1 marks the selected speed.
     */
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
            // speedMap.get(position) is called twice on the same key; a map missing that key
            // throws here.
            int iconId = speedMap.get(position).getBgId();
            WebVideoDoubleSpeed speedInfo = speedMap.get(position);

            if (iconId == 1) {
                holder.container.setBackgroundResource(2131099885);
            } else {
                holder.container.setBackgroundResource(2131231109);
            }
            Float speed = speedInfo.getSpeed();
            holder.speedText.setText(String.valueOf(speed));
            holder.speedText.setOnClickListener(v -> onSpeedClick(speed, position, v));
        }

        /**
         * Hides the strip and tries the speed. Only on success does it update the label, persist
         * the speed and mark just the clicked position as selected in the outer speedMap. That is
         * the same map the adapter was created with, so notifyDataSetChanged redraws the
         * backgrounds. On failure a long toast says the speed cannot be changed.
         */
        private void onSpeedClick(Float speed, int position, View v) {
            com.my.browserplus.utils.BrowserUtils.showGlobalToast("video_speedchange");
            MyJzvdStd.this.startDismissControlViewTimer();
            speedPanel.setVisibility(View.GONE);

            JZMediaInterface mediaInterface = MyJzvdStd.this.mediaInterface;
            if (mediaInterface != null) {
                if (setPlaySpeed(speed)) {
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

    /**
     * Called by the jzvd constructor after the layout is inflated. It looks up every view in the
     * layout, wires clicks to onClick, and sends all surface touches to onRootTouch. It also
     * builds the horizontal speed strip, the history list and the 12-second cover rotation. The
     * lists it fills (stretchButtons, sizeButtons, speedButtons) fix the index order that the
     * highlight helpers rely on.
     */
    @SuppressLint("WrongViewCast")
    @Override
    public void init(Context context) {
        super.init(context);
        this.context = context;
        // 手势调音量用的 AudioManager（本版 jzvd 只在 onStatePlaying 里取，本类覆盖了它）
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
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
        surfaceContainer.setOnClickListener(this);
        // Every touch on the surface container goes through onRootTouch, ahead of the click
        // listener.
        surfaceContainer.setOnTouchListener((v, event) -> onRootTouch(v, event));
        // Replaces the listener set two calls above, so surface taps land here rather than in
        // onClick.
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
                                showSystemUiDialog();
                            }
                        } else {
                            try {
                                String videoUrl = jzDataSource.getCurrentUrl().toString();
                                String pageUrl = historyDao.findPageUrl(videoUrl);
                                // 不重复打开
                                if (phoneController.getTabManager().getCurrentTab().getUrl().equals(pageUrl) && !TextUtils.isEmpty(pageUrl)
                                        && !BrowserApplication.homeShown && BrowserApplication.browserForeground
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
                    // A single tap flags the bar for hiding and records the time that the next tap
                    // is measured against.
                    hideControlsPending = true;
                    lastClickTime = now;
                } else {
                    // Outside floating mode a tap only restarts the hide timer; the touch handler
                    // toggles the controls.
                    startDismissControlViewTimer();
                }
            }
        });
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the floating bar's fullscreen icon in onClick: first bring the
                // browser forward when floating in the background, then toggle fullscreen.
                if ((!BrowserApplication.browserForeground || BrowserApplication.appState == 1) && SettingsStore.isKeepSuspends(MyJzvdStd.this.context)) {
                    //保持悬浮播放
                    Intent intent = new Intent(MyJzvdStd.this.context, BrowserActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (JZUtils.scanForActivity(getContext()).isFinishing()) {
                        phoneController.setNightMode(false);
                        String url = historyDao.findPageUrl(jzDataSource.getCurrentUrl().toString());
                        intent.putExtra("url", TextUtils.isEmpty(url) ? jzDataSource.getCurrentUrl().toString() : url);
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
                // Loads the chosen history page in the current tab through the constructor's
                // browserController, then closes the panel.
                browserController.getCurrentTab().loadUrl(bean.getPageUrl(), null);
                PanelAnimator.slideHorizontal(videoListPanel, false);
            }
        });

        // One turn every 12 s with linear timing, repeated without end; showPlayingState starts or
        // resumes it and updateStartImage pauses or cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(musicCover, "rotation", 0f, 360f);
        rotateAnimator.setDuration(12000L);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // Visibility is set at init from the data source known then; showPlayingState shows the
        // cover again once audio actually plays.
        if (isAudio()) {
            musicCover.setVisibility(VISIBLE);
            if (screen == 1) {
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

        // The saved seek step runs from 1 to 3 and is shifted to a 0-based index into
        // speedButtons.
        setVideoSpeedButton(PreferenceUtils.getForwardBackSpeed(this.context) - 1);
    }

    /**
     * Records the raw down, move and up points. On ACTION_UP it computes the angle as asin(|dy| /
     * length) in degrees. Example: dx 100 and dy 100 give asin(0.707) = 45°. A release without
     * movement gives 0/0, which is NaN, and Math.round turns it into 0. The method returns false,
     * dismissing the seek dialog, for a finished swipe within 45° of horizontal while the total
     * time reads "00:00".
     */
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

        // The up point stays recorded until the next ACTION_DOWN clears it, so the check only
        // applies once a gesture has finished.
        if (downRawX != 0 && downRawY != 0 && upRawX != 0 && upRawY != 0) {
            // 左滑快进受限
            if (upRawX < downRawX && swipeAngle <= 45 && "00:00".equals(totalTimeText.getText().toString().trim())) {
                dismissProgressDialog();
                return false;
            }
            // 右滑快进受限
            if (upRawX > downRawX && swipeAngle <= 45 && "00:00".equals(totalTimeText.getText().toString().trim())) {
                dismissProgressDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * Re-reads the speed options from WebVideoSettings into speedMap every time the strip opens.
     * The adapter is created on the first call; later calls only notify it.
     */
    private void refreshSpeedList() {
        HashMap<Integer, WebVideoDoubleSpeed> map = speedMap = WebVideoSettings.getDoubleSpeedMap();
        if (speedAdapter == null) {
            speedAdapter = new SpeedAdapter(map);
            speedList.setAdapter(speedAdapter);
        } else {
            speedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the tip over the application context. Confirming tip type 1 clears night mode and
     * flips keep-suspends; other types do nothing on confirm.
     */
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

    /**
     * Skipped after completion so a replay starts from the beginning. A saved time above zero
     * becomes seekToInAdvance, which onStatePlaying applies once. With no saved time, saveWebVideo
     * inserts a record at 0. Only a set phoneController creates historyDao here.
     */
    private void loadHistoryPosition() {
        if (state == STATE_AUTO_COMPLETE) {
            return;
        }
        try {
            if (phoneController != null) {
                SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
                historyDao = new VideoHistoryDao(database, BrowserApplication.getInstance());
                String url = phoneController.getCurrentTab().webView.getUrl();
                long playTime = historyDao.getPlayTime(url);
                if (playTime > 0L) {
                    seekToInAdvance = playTime;
                } else {
                    saveWebVideo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hintCount counts the seconds the guide hint has shown; hintShown stops setScreenFullscreen
     * from starting a second countdown.
     */
    private int hintCount = 0;
    private boolean hintShown;
    /**
     * True only while onScale2 is running.
     */
    boolean scaleInProgress = false;
    int scaledWidth = 0, scaledHeight = 0;
    /**
     * Floating-window limits at 16:9, from the full screen width down to half of it. Example: a
     * 1080 px screen gives at most 1080×607 and at least 540×303, using integer division.
     */
    int maxWidth = BrowserUtils.getScreenWidth(context), maxHeight = maxWidth * 9 / 16;
    int minWidth = BrowserUtils.getScreenWidth(context) / 2, minHeight = minWidth * 9 / 16;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SPEED_UP:
                    // The 2x is applied only if a player exists, no pinch is in progress and the
                    // speed change succeeds; updateSpeedUi then picks the label text.
                    if (mediaInterface != null && !scaleFlag && setPlaySpeed(2.0F)) {
                        speedState = 2;
                        updateSpeedUi();
                    }
                    break;
                case MSG_HIDE_HINT:
                    // Re-posts itself each second until the count reaches the limit. It then hides
                    // the hint and, in fullscreen, resumes the playback that onFullscreenClick
                    // paused for the guide.
                    if (hintCount < HINT_MAX_DISPLAY_SECONDS) {
                        sendEmptyMessageDelayed(MSG_HIDE_HINT, 1000L);
                        hintCount++;
                        hintShown = true;
                    } else {
                        if (screen == 1) {
                            resumePlayback();
                        }
                        hintView.setVisibility(GONE);
                        hintShown = false;
                    }
                    break;
                case MSG_SAVE_VIDEO:
                    try {
                        // Reloads the video saved for the current tab's page in that tab, flagged
                        // as a replay; startDownload and the float toggles send this after
                        // flipping the floating mode.
                        String videoUrl = historyDao.findVideoUrl(browserController.getCurrentTab().getUrl());
                        browserController.getCurrentTab().isVideoReplay = true;
                        browserController.getCurrentTab().loadVideoUrl(videoUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SHOW_ICON:
                    // Sent 300 ms after fullscreen is set up. It ends the pinch-zoom marker and
                    // shows the orientation icon with the image for the current orientation.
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

    public void resumePlayback() {
        JZMediaInterface mediaInterface = this.mediaInterface;
        if (mediaInterface != null) {
            mediaInterface.start();
        }
        onStatePlaying();
    }

    /**
     * Tapping the guide hint hides it and resumes at once, ahead of the five-second countdown.
     */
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
    /**
     * Floating-mode bar shown and hidden through setBottomBarVisibility.
     */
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
    /**
     * Both come from setWindowParams and are used whenever the floating window is moved, resized,
     * removed or added back.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams floatParams;

    /**
     * These call the base implementations directly, bypassing this class's overrides. For example,
     * callSuperPlay starts without the reset, history seek and site record that startVideo adds.
     */
    public void callSuperProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
    }

    public void callSuperPlay() {
        super.startVideo();
    }

    public void callSuperReset() {
        super.reset();
    }

    /**
     * Posts the replay event only when the current tab's page has a saved video URL and the
     * current data-source URL object does not equal that string.
     */
    public void checkReplayState() {
        try {
            if (mediaInterface != null && jzDataSource != null && phoneController != null) {
                String videoUrl = historyDao.findVideoUrl(phoneController.getCurrentTab().webView.getUrl());
                if (!TextUtils.isEmpty(videoUrl) && !jzDataSource.getCurrentUrl().equals(videoUrl)) {
                    Bundle extras = new Bundle();
                    extras.putString("videoUrl", videoUrl);
                    BundleEvent.postWithBundle("onCkeckVideoUrlReplay", extras);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With needCheck, nothing is saved until more than 1000 ms have played; without it the
     * position is saved even at 0. The record holds the tab's title, page URL, video URL and
     * position.
     */
    public void saveProgress(boolean needCheck) {
        try {
            JZMediaInterface mediaInterface = this.mediaInterface;
            if (mediaInterface != null && jzDataSource != null && phoneController != null && (mediaInterface.getCurrentPosition() > 1000L || !needCheck)) {
                WebVideBean bean = new WebVideBean();
                bean.setTitle(phoneController.getCurrentTab().webView.getTitle());
                bean.setPageUrl(phoneController.getCurrentTab().webView.getUrl());
                bean.setVideoUrl(jzDataSource.getCurrentUrl().toString());
                bean.setPlayTime(mediaInterface.getCurrentPosition());
                historyDao.save(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the history panel to find the current page, and by updateShareIcon to decide whether
     * to show the download button.
     */
    public void setCurrentUrl(String currentUrl) {
        this.currentPageUrl = currentUrl;
    }

    private String currentPageUrl;

    /**
     * With a page URL, and shouldHandleByChannel false for the splash configuration, the download
     * button is shown; otherwise both icons go through PlaybackSettings.animateIcons.
     */
    private void updateShareIcon() {
        String[] configArr = AppConfig.getSplashConfig(context);
        String message = "configArr：" + configArr;
        if (!TextUtils.isEmpty(currentPageUrl) && !BrowserUtils.shouldHandleByChannel(context, configArr)) {
            downloadButton.setVisibility(View.VISIBLE);
            return;
        }
        PlaybackSettings.animateIcons(downloadButton, loopButton, true);
    }

    /**
     * Icons: state 5 shows downloaded, 6 shows the error icon, and any other state shows
     * downloading. When the button is null or not visible the call returns early, and the state is
     * not stored either. An open progress dialog gets the new state at once.
     */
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

    /**
     * Reuses an open dialog by updating its state. In fullscreen a new dialog is centred at
     * 360×157 through toPixels. Otherwise it spans the full display width at the bottom.
     * Cancelling opens the download manager with the state captured here.
     */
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

        if (screen == 1) {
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

    /**
     * Both outcomes post "gson_SystemUI" first. Confirming deletes history by the page URL of
     * every listed item, then empties the list and closes the panel; without historyDao it stops
     * after posting.
     */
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
    public void gotoNormalScreen() {
        try {
            // Floating-mode return from fullscreen. The player leaves the decor view and goes back
            // into the container that gotoFullscreen pushed. That container is added back to the
            // WindowManager with floatParams and popped from CONTAINER_LIST. The status bar,
            // normal orientation and system UI are then restored.
            if (SettingsStore.isKeepSuspends(context)) {
                gobakFullscreenTime = System.currentTimeMillis();
                ((ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView()).removeView(this);
                Jzvd.CONTAINER_LIST.getLast().removeAllViews();
                Jzvd.CONTAINER_LIST.getLast().addView(this, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                View viewB = Jzvd.CONTAINER_LIST.getLast();
                windowManager.addView(viewB, floatParams);
                Jzvd.CONTAINER_LIST.pop();

                setScreenNormal();

                JZUtils.showStatusBar(getContext());
                JZUtils.setRequestedOrientation(getContext(), Jzvd.NORMAL_ORIENTATION);
                JZUtils.showSystemUI(getContext());
            } else {
                super.gotoNormalScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after both paths, including after an exception.
        requestLandscape();
    }

    /**
     * Posts BrowserUtils.setOrientation(activity, 3) one second later on the fullscreen button's
     * queue; without that button nothing is posted.
     */
    public void requestLandscape() {
        ImageView fullscreenButton = this.fullscreenButton;
        if (fullscreenButton != null) {
            fullscreenButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.my.browserplus.utils.BrowserUtils.setOrientation((Activity) MyJzvdStd.this.context, 3);
                }
            }, 1000L);
        }
    }

    /**
     * Resets savedStatus to 0 and shows the fullscreen guide the first time in fullscreen. It
     * shows the float button inline when not floating, and brings back a poster that
     * onStatePlaying made invisible.
     */
    public void restoreControls() {
        savedStatus = 0;
        if (screen == 1 && firstShow) {
            fullscreenGuideView.setVisibility(View.VISIBLE);
            firstShow = false;
        }
        if (screen != 1 && !SettingsStore.isKeepSuspends(context)) {
            floatButton.setVisibility(View.VISIBLE);
        }
        if (posterImageView.getVisibility() == INVISIBLE) {
            posterImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * True after each reset. The next onProgress runs a one-time network check and toast, then
     * clears it.
     */
    private boolean resumeOnPrepared = true;

    @Override
    public void changeUiToComplete() {
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    /**
     * Calls the base onCompletion directly, skipping this class's override that clears the
     * fullscreen flag, then replays if looping is on.
     */
    public void releaseAndClear() {
        super.onCompletion();
        if (LoopPlayConfig.loopEnabled) {
            mRetryBtn.performClick();
        }
    }

    /**
     * Clears night mode's opposite by calling setNightMode(true), flips keep-suspends, then
     * reloads the tab's video. The delay is 100 ms when leaving floating mode and 600 ms when
     * entering it, judged from the flag before the flip.
     */
    public void startDownload() {
        this.phoneController.setNightMode(true);
        int delay = SettingsStore.isKeepSuspends(context) ? 100 : 600;
        SettingsStore.setKeepSuspends(context, !SettingsStore.isKeepSuspends(context));
        handler.sendEmptyMessageDelayed(MSG_SAVE_VIDEO, delay);
    }

    @Override
    public void onError(int what, int extra) {
        // After the base error handling, a type-3 toast message is shown with the current page
        // URL.
        super.onError(what, extra);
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
    public void setBufferProgress(int percent) {
        // Does not call super. At most once a second it records the buffered percent against the
        // current URL on the cache seek bar.
        if (System.currentTimeMillis() - lastProgressTime > 1000L) {
            lastProgressTime = System.currentTimeMillis();
            Object dataSource = jzDataSource.getCurrentUrl();
            if (dataSource != null) {
                progressBar.addCachedPage(dataSource.toString(), percent);
            }
        }
    }

    @SuppressLint("NewApi")
    public void onFullscreenClick(int currentScreen, boolean click) {
        // currentScreen 0 toggles fullscreen. From fullscreen it exits and, when the app is in
        // full-screen mode, shows the floating window manager's window. From inline, a click
        // chooses the orientation: portrait for tall video, otherwise sensor landscape with
        // auto-rotate on or fixed landscape with it off. The first entry pauses for the guide, and
        // the day's splash ad may show. Any other currentScreen only exits. Completed videos are
        // ignored.
        if (currentScreen == 0) {
            if (state == STATE_AUTO_COMPLETE) {
                return;
            }
            if (screen == 1) {
                if (BrowserApplication.fullScreenMode) {
                    FloatWindowManager.showWindow(context);
                }
                Jzvd.backPress();
                WebVideoSettings.setFullScreen(context, false);
            } else {
                if (BrowserApplication.fullScreenMode) {
                    FloatWindowManager.hideWindow(context);
                }
                firstShow = false;
                if (click) {
                    JZTextureView textureView = this.textureView;
                    if (textureView != null && textureView.currentVideoHeight > textureView.currentVideoWidth) {
                        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else {
                        int rotation;
                        try {
                            rotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                        } catch (Settings.SettingNotFoundException e) {
                            e.printStackTrace();
                            rotation = 0;
                        }
                        if (rotation == 1) {
                            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                        } else {
                            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                    }
                }
                if (!AppConfig.getVideoShowGuide(context)) {
                    // Paused until the guide has been shown once; the hint countdown in the
                    // handler, or a tap on the hint, resumes it.
                    pauseVideo();
                }
                if (AppConfig.shouldShowVideoToday(context)) {
                    AnalyticsReporter.onEventWithLabel(context, "video_click", "fullscreen");
                    AdManager.getInstance().showSplashAd(context, 5);
                }
                gotoFullscreen();
                WebVideoSettings.setFullScreen(context, true);
            }
        } else {
            if (state == STATE_AUTO_COMPLETE) {
                return;
            }
            Jzvd.backPress();
            WebVideoSettings.setFullScreen(context, false);
        }
    }

    /**
     * Shows the unlock icon in fullscreen and restarts the hide timer; it returns true only in
     * fullscreen while locked and never changes isLocked itself.
     */
    public boolean unlockIfLocked() {
        boolean locked = false;
        try {
            this.lockIcon.setImageResource(R.drawable.jz_icon_unlock);
            if (screen == 1) {
                this.lockIcon.setVisibility(VISIBLE);
            }
            startDismissControlViewTimer();
            if (screen == 1 && isLocked) {
                locked = true;
            }
            return locked;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setScreenNormal() {
        // Leaving fullscreen closes the settings panel and returns the speed label to a 16 dp
        // margin. It resets screen brightness, shrinks the icons and undoes any pinch zoom.
        // Floating mode then hides all controls; inline shows the float button.
        super.setScreenNormal();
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
        fullscreenButton.setImageResource(R.drawable.jz_icon_full);
        WebVideoSettings.setFullScreen(context, false);
        resetBrightness();
        applySmallIconSizes();
        currentTimeTextView.setPadding(com.my.browserplus.utils.BrowserUtils.toPixels(29), 0, com.my.browserplus.utils.BrowserUtils.toPixels(12), 0);
        orientationIcon.setVisibility(INVISIBLE);
        if (scaling) {
            setVideoRatio(1.0);
            videoRatio = 1.0;
            setVideoSizeButton(2);
        }
        if (SettingsStore.isKeepSuspends(context)) {
            floatButton.setVisibility(GONE);
            setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        } else {
            floatButton.setVisibility(VISIBLE);
        }
    }

    boolean scaling = false;
    private boolean hasShownGestureTip = false;

    /**
     * Inline sizes: 30 through toPixels for the download, loop and music icons, and a 110 audio
     * cover; the music play icon is shown for audio.
     */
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

    /**
     * Hides the base containers and side controls and closes any clarity popup. The bottom
     * progress bar is hidden unless the screen is 2. The speed label mode is then re-applied, so a
     * showing 2x label survives.
     */
    private void resetControlsLayout() {
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        startButton.setVisibility(GONE);
        rightBar.setVisibility(GONE);
        extraIcon.setVisibility(GONE);
        updateStartImage();
        PopupWindow popupWindow = this.clarityPopWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (screen != 2) {
            bottomProgressBar.setVisibility(GONE);
        }

        setTv2xSpeedType(speedType);
    }

    /**
     * brightnessAdjusting marks that the current fullscreen gesture changed brightness;
     * brightnessValue holds the window brightness it set, between 0.01 and 1.
     */
    private boolean brightnessAdjusting;
    private final ScaleGestureDetector scaleDetector;
    private final BrowserController2 browserController;
    private float brightnessValue;

    public void startVideoDownload() {
        JZTextureView textureView = this.textureView;
        // result is 1 for video taller than wide, and 0 otherwise or when no texture view exists.
        int result = textureView != null && textureView.currentVideoHeight > textureView.currentVideoWidth ? 1 : 0;
        DownloadVideoUtil.showDownloadDialog((Activity) context, jzDataSource.getCurrentUrl().toString(), jzDataSource.title, screen, result);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        musicCover.setVisibility(GONE);
    }

    @Override
    public void setUp(JZDataSource dataSource, int screen, Class mediaInterfaceClass) {
        // After the base setup, the battery/time area is hidden. The fullscreen icon and the
        // persisted fullscreen flag follow the screen passed in. The speed label shows the saved
        // speed.
        super.setUp(dataSource, screen, mediaInterfaceClass);
        batteryTimeLayout.setVisibility(GONE);
        if (screen == 1) {
            fullscreenButton.setImageResource(R.drawable.jz_icon_fulldis);
            WebVideoSettings.setFullScreen(context, true);
        } else if (screen == 0) {
            fullscreenButton.setImageResource(R.drawable.jz_icon_full);
            WebVideoSettings.setFullScreen(context, false);
        }
        float speed = WebVideoSettings.getDoubleSpeed(context);
        speedLabel.setText(String.valueOf(speed));
        updateShareIcon();
    }

    @Override
    public void showWifiDialog() {
        // A null network state shows the error UI, false shows the jzvd Wi-Fi dialog, and true
        // shows nothing.
        Boolean networkState = com.my.browserplus.utils.BrowserUtils.getNetworkState(context);
        if (networkState == null) {
            changeUiToError();
        } else if (!networkState) {
            super.showWifiDialog();
        }
    }

    @Override
    public void gotoFullscreen() {
        try {
            // Floating-mode entry to fullscreen. The container leaves the WindowManager and the
            // player leaves it. jzvd's clone fills the container as a placeholder, and the
            // container is pushed for gotoNormalScreen to pop. The player is then added full-size
            // to the activity's decor view.
            if (SettingsStore.isKeepSuspends(context) && !fromFullscreen) {
                View parent = (View) getParent();
                windowManager.removeView(parent);
                ViewGroup container = (ViewGroup) getParent();
                container.removeView(this);
                cloneAJzvd(container);
                Jzvd.CONTAINER_LIST.add(container);
                ((ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView())
                        .addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                setScreenFullscreen();
                JZUtils.hideStatusBar(getContext());
                JZUtils.setRequestedOrientation(getContext(), Jzvd.FULLSCREEN_ORIENTATION);
            } else {
                super.gotoFullscreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setScreenFullscreen() {
        // Adds this player's fullscreen layout on top of the base: lock icon, settings icon, a 59
        // dp speed-label margin and large icons. In floating mode it also shows the bottom
        // controls with the hide timer. Saved brightness is applied, and the orientation icon
        // returns after 300 ms.
        super.setScreenFullscreen();
        lockIcon.setVisibility(VISIBLE);
        playLayer.setVisibility(GONE);
        setBottomBarVisibility(GONE);
        if (SettingsStore.isKeepSuspends(context)) {
            bottomLayer.setVisibility(VISIBLE);
            setAllControlsVisiblity(0, 0, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
            startDismissControlViewTimer();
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
        fullscreenButton.setImageResource(R.drawable.jz_icon_fulldis);
        WebVideoSettings.setFullScreen(context, true);
        batteryTimeLayout.setVisibility(GONE);
        boolean guideShown = AppConfig.getVideoShowGuide(context);
        // The guide hint is shown only the first time in fullscreen. Its countdown starts unless
        // one is already running, and the guide is marked as shown at once.
        if (screen == 1 && !guideShown) {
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
        currentTimeTextView.setPadding(com.my.browserplus.utils.BrowserUtils.toPixels(12), 0, com.my.browserplus.utils.BrowserUtils.toPixels(12), 0);
        handler.sendEmptyMessageDelayed(MSG_SHOW_ICON, 300L);
    }

    @Override
    public void onCompletion() {
        // After completion the fullscreen flag is cleared, and looping replays by clicking jzvd's
        // retry button.
        super.onCompletion();
        WebVideoSettings.setFullScreen(context, false);
        if (LoopPlayConfig.loopEnabled) {
            mRetryBtn.performClick();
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

    /**
     * Supplies the WindowManager and LayoutParams that the floating-mode drag, resize and
     * fullscreen swaps act on.
     */
    public void setWindowParams(WindowManager.LayoutParams mFloatLayoutParams, WindowManager windowManager) {
        this.windowManager = windowManager;
        this.floatParams = mFloatLayoutParams;
    }

    /**
     * Clears any pending history seek and saves the current video with play time 0; without
     * phoneController nothing is saved.
     */
    private void saveWebVideo() {
        seekToInAdvance = 0L;
        try {
            if (phoneController != null) {
                WebVideBean bean = new WebVideBean();
                bean.setTitle(phoneController.getCurrentTab().webView.getTitle());
                bean.setPageUrl(phoneController.getCurrentTab().webView.getUrl());
                bean.setVideoUrl(jzDataSource.getCurrentUrl().toString());
                bean.setPlayTime(0L);
                historyDao.save(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startVideo() {
        // reset runs first. In the completed state it only zeroes the history and returns, so the
        // base reset is skipped. The history seek is loaded after the base start, so
        // onStatePlaying can apply it, and the site visit is then recorded.
        reset();
        hideInlinePlay = false;
        super.startVideo();
        loadHistoryPosition();
        try {
            if (phoneController != null) {
                RemoteSettings.recordSiteData(context, 2, 1, this.phoneController.getCurrentTab().webView.getUrl());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void resetProgressAndTime() {
        // Zeroes the saved history position whenever jzvd resets progress; resetProgressState
        // resets the display without touching history.
        saveWebVideo();
        super.resetProgressAndTime();
    }

    public void resetProgressState() {
        super.resetProgressAndTime();
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        try {
            // The first progress tick after a reset pauses playback when the network state is
            // false, and shows a type-2 toast with the page URL.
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
    public void onStatePause() {
        super.onStatePause();
        // Cancels the hide timer so the controls stay visible while paused.
        cancelDismissControlViewTimer();
    }

    @Override
    public void startDismissControlViewTimer() {
        // Replaces the shared static timer. Floating mode outside fullscreen schedules
        // HideControlsTask, which hides only the floating bar, and clears the pending flag. Every
        // other case schedules jzvd's own dismiss task. Both fire after 5 s.
        cancelDismissControlViewTimer();
        JzvdStd.DISMISS_CONTROL_VIEW_TIMER = new Timer();
        if (SettingsStore.isKeepSuspends(context) && screen != 1) {
            hideControlsPending = false;
            JzvdStd.DISMISS_CONTROL_VIEW_TIMER.schedule(new HideControlsTask(), 5000L);
        } else {
            JzvdStd.DismissControlViewTimerTask task = mDismissControlViewTimerTask = new JzvdStd.DismissControlViewTimerTask();
            JzvdStd.DISMISS_CONTROL_VIEW_TIMER.schedule(task, 5000L);
        }
    }

    @Override
    public void onStatePlaying() {
        try {
            if (mediaInterface != null && jzDataSource != null && phoneController != null) {
                String message = "onStatePlaying :   " + jzDataSource.getCurrentUrl() + "_" + mediaInterface.getCurrentPosition();
                long currentPosition = mediaInterface.getCurrentPosition();
                WebVideBean bean = new WebVideBean();
                bean.setTitle(phoneController.getCurrentTab().webView.getTitle());
                bean.setPageUrl(phoneController.getCurrentTab().webView.getUrl());
                bean.setVideoUrl(jzDataSource.getCurrentUrl().toString());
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
        if (posterImageView.getVisibility() == VISIBLE) {
            posterImageView.setVisibility(INVISIBLE);
        }
        try {
            long seekPosition = seekToInAdvance;
            // seekToInAdvance is zeroed after use, so the history position is applied once per
            // start.
            if (seekPosition != 0L) {
                JZMediaInterface mediaInterface = this.mediaInterface;
                if (mediaInterface != null) {
                    mediaInterface.seekTo(seekPosition);
                }
                seekToInAdvance = 0L;
            } else {
                long savedPosition = JZUtils.getSavedProgress(getContext(), jzDataSource.getCurrentUrl());
                if (savedPosition != 0L) {
                    JZMediaInterface mediaInterface = this.mediaInterface;
                    if (mediaInterface != null) {
                        mediaInterface.seekTo(savedPosition);
                    }
                }
            }
            state = STATE_PLAYING;
            startProgressTimer();
            changeUiToPlayingClear();
            updateSpeedVisibility((int) (getDuration() / 1000L));
            float speed = WebVideoSettings.getDoubleSpeed(context);
            if (speed != 1.0F) {
                JZMediaInterface mediaInterface = this.mediaInterface;
                if (mediaInterface != null && setPlaySpeed(speed)) {
                    speedLabel.setText("" + speed);
                }
            }
            if (!seeking) {
                setAllControlsVisiblity(0, 0, INVISIBLE, INVISIBLE, INVISIBLE, 0, INVISIBLE);
            }
            updateStartImage();
            startDismissControlViewTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        try {
            // Completed players keep their completion UI: the history position is zeroed and the
            // base reset is skipped.
            resumeOnPrepared = true;
            dismissProgressDialog();
            if (state == STATE_AUTO_COMPLETE) {
                saveWebVideo();
                return;
            }
            super.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dissmissControlView() {
        // The dismiss task runs on a Timer thread, so the view work is posted to the UI thread.
        post(() -> refreshControls());
    }

    @Override
    public void changeUiToPlayingShow() {
        // After the base shows the playing controls, the speed label mode is re-applied so it
        // stays visible.
        super.changeUiToPlayingShow();
        setTv2xSpeedType(speedType);
    }

    @Override
    public void changeUiToPauseShow() {
        // Unlike the base, the paused controls use this class's layout logic and then refresh the
        // start image.
        setAllControlsVisiblity(0, 0, INVISIBLE, INVISIBLE, INVISIBLE, 0, INVISIBLE);
        updateStartImage();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        updateStartImage();
        // Inline and floating re-apply the speed label here; fullscreen relies on the other layout
        // paths.
        if (screen != 1) {
            setTv2xSpeedType(speedType);
        }
    }

    /**
     * Chooses the label once a long press has applied 2x, and only in fullscreen while playing on
     * API 23 or later. If the user's saved speed is already 2.0, the "already 2x" sentence shows;
     * otherwise the short 2x label does. In any other case the label is hidden.
     */
    private void updateSpeedUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (state == STATE_PLAYING && screen == 1) {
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
