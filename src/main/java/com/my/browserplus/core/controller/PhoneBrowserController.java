/*
 * Phone-layout browser controller built on BrowserPageController that drives the tab overview, the
 * search layer, history suggestions, night dimming, long-press item menus and an in-page video
 * player with offline caching. The constructor adds two hidden containers: one over the whole
 * activity content for the tab overview, and one inside the tab area for search. It then registers
 * a cache download listener and a connectivity receiver; onDestroy unregisters the receiver. Video
 * flows from saveState, which reads a URL from a Bundle and mounts a player inline or in an
 * overlay window, to setNightMode, which tears it down. Cache events are written through
 * DownloadDatabase and shown on the player only when their URL matches the one last passed to
 * playVideo, while onKey settles the back key through a fixed priority chain.
 */
package com.my.browserplus.core.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.util.SettingsStore;
import com.tormetra.publiccode.view.FeedbackDialogs;
import com.media.cache.VideoCacheManager;
import com.media.cache.listener.VideoDownloadListener;
import com.media.cache.model.VideoTaskItem;
import com.my.browserplus.AddFavoriteActivity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.FeedbackActivity;
import com.my.browserplus.ZxingResultActivity;
import com.my.browserplus.event.VideoTaskEvent;
import com.my.browserplus.fragment.HomeFragment;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.FileUtils;
import com.my.browserplus.utils.MediaFileUtils;
import com.my.browserplus.utils.PanelAnimator;
import com.my.browserplus.utils.PlaybackSettings;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ToastUtil;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.view.HistoryView;
import com.my.browserplus.view.NavScreen;
import com.my.browserplus.view.NewSearchScreen;
import com.my.browserplus.view.TitleBar;
import com.my.browserplus.view.dialog.BrowserMenuDialog;
import com.my.browserplus.view.dialog.ExitDialog;
import com.my.browserplus.view.popup.ShareDialog;
import com.my.browserplus.webViewVideo.MyJzvdStd;
import com.my.browserplus.webViewVideo.VideoHistoryDao;
import com.my.browserplus.webViewVideo.WebVideoSettings;
import com.my.browserplus.webViewVideo.database.DatabaseManager;

import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;

import java.net.URLEncoder;
import java.util.UUID;

import org.adblockplus.libadblockplus.R;

public class PhoneBrowserController extends BrowserPageController
{
    /**
     * True from showSettings until the next switchTab call; bindTabView reads it to decide whether
     * the current tab view is detached first.
     */
    private boolean navScreenShowing = false;
    /**
     * Set right after the hide animation starts and cleared in its end callback; switchTab returns
     * early while it is true, so a second back press during the 370 ms fade cannot start another
     * hide.
     */
    private boolean navScreenAnimating;
    private boolean overlayEnabled = true;
    /**
     * Double-press counter for the back key in onKey: 0 means the next press shows the hint toast,
     * 1 means the next press sends the short-delay message; clearSelection resets it to 0.
     */
    private int backPressCount = 0;
    private final BrowserController2 browserController;
    private String TAG = "PhoneUI";
    private String imageFileName = "";
    private boolean historyVisible = false;
    /**
     * Read by saveState to decide whether restoreControls runs in portrait, and cleared there once
     * the player has been set up.
     */
    private boolean autoPlayPending;
    /**
     * Null when AppServiceHolder has no open database; each download path checks it and then
     * either does nothing or shows download state 6.
     */
    private DownloadDatabase videoTaskDatabase;
    /**
     * URL last handed to playVideo; updateDownloadState ignores cache events for any other URL.
     */
    private String videoUrl = "";
    /**
     * Holds SettingsStore.isFloatingWindow, re-read in saveState and setNightMode; when true the
     * player lives in a WindowManager overlay window instead of inside the web view's parent.
     */
    private Boolean isFullScreenVideo = false;
    /**
     * Index used by the last switchTab call that got past its early returns, with -1 already
     * resolved to the current index.
     */
    private int currentTabIndex;
    /**
     * Player mounted for the active page, or null; saveState and setNightMode set it to null after
     * detaching its view.
     */
    private MyJzvdStd videoPlayer;
    private ShareDialog shareDialog;
    private NewSearchScreen searchScreen;
    private HistoryView historyView;
    /**
     * Cached ExitDialog; its confirm callback clears this field so the next showSettingsDialog
     * builds a fresh one.
     */
    private ExitDialog settingsDialog;
    private long lastBackTime = 0;
    /**
     * Rebuilt on every showSettings call and null before the first one, which isNavScreenVisible
     * guards against.
     */
    private NavScreen navScreen;
    /**
     * Full-screen layer on top of the activity content view; it holds only the current NavScreen.
     */
    private FrameLayout navContainer;
    /**
     * Layer inside tabContainer that hosts the search screen and, through restoreHistoryView, the
     * history suggestions.
     */
    private RelativeLayout searchContainer;

    public PhoneBrowserController(Activity activity, BrowserController2 browserController)
    {
        // The parent constructor runs first, so bottomBar and tabContainer, which this class never
        // assigns, must already exist when they are used below.
        super(activity, browserController);
        bottomBar.setPhoneUI(this);
        // Added straight to android.R.id.content with MATCH_PARENT so the overview can cover the
        // title and bottom bars; it stays GONE until showSettings.
        navContainer = new FrameLayout(activity);
        navContainer.setVisibility(View.GONE);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(navContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Nested in tabContainer rather than the content root, so the search layer covers only the
        // tab area.
        searchContainer = new RelativeLayout(activity);
        searchContainer.setVisibility(View.GONE);
        tabContainer.addView(searchContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.browserController = browserController;
        initListeners();
        // The video task database is optional; when AppServiceHolder has none, videoTaskDatabase
        // stays null and showBookmarks can try again later.
        SQLiteDatabase database = AppServiceHolder.getInstance(activity).getDatabase();
        if (database != null)
        {
            videoTaskDatabase = new DownloadDatabase(database, activity);
        }
    }

    private boolean isNavScreenVisible()
    {
        // A NavScreen that is fading out still counts as visible until the hide animation's end
        // callback sets it to GONE.
        return navScreen != null && navScreen.getVisibility() == View.VISIBLE;
    }

    private void showBrightnessDialog()
    {
        // On Android 12 (API S) and later the method returns without showing the brightness
        // slider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            return;
        }
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.setCanceledOnTouchOutside(true);

        // show() comes before window.setContentView so that AlertDialog's own layout, installed on
        // first show, does not replace the custom one.
        dlg.show();
        Window window = dlg.getWindow();

        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数
        // Width becomes the full display width (factor 1.0) and height wraps content, so the
        // slider spans the screen.
        p.width = (int) (d.getWidth() * 1.0);//设置宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
        window.setAttributes(p);

        // Zero dim keeps the page fully visible behind the dialog, so the overlay can be judged
        // while dragging.
        window.setDimAmount(0.0f);
        window.setGravity(Gravity.CENTER_VERTICAL);

        window.setContentView(2131558969);
        final TextView percentText = (TextView) window.findViewById(R.id.percent_text);
        final SeekBar seekBar = (SeekBar) window.findViewById(R.id.system_brightness_layout);
        // The stored level seeds both the slider and the label, so reopening the dialog shows the
        // last saved value.
        int progress = PreferenceUtils.getNightColor(activity);
        percentText.setText(brightnessToPercent(progress) + "%");

        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                percentText.setText(brightnessToPercent(progress) + "%");
                // Overlay alpha falls as progress rises. Progress 0 gives 153+16=169, hex "a9",
                // colour "#a9000000"; progress 153 gives 16, hex "10", colour "#10000000". The +16
                // keeps the hex at two digits across 0..153.
                String color = "#" + Integer.toHexString((153 - progress) + 16) + "000000";
                themeManager.setOverlayColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });
        // Only a cancel (back key, or a touch outside as enabled above) saves the slider; the live
        // colour is already applied on each move.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                PreferenceUtils.setNightColor(activity, seekBar.getProgress());
            }
        });
    }

    /**
     * Shows the ExitDialog unless the activity is finishing; any exception while building or
     * showing it is printed and swallowed.
     */
    private void showSettingsDialog()
    {
        try
        {
            if (!activity.isFinishing())
            {
                if (settingsDialog == null)
                {
                    settingsDialog = new ExitDialog(activity, mainController, new ExitDialog.ExitListener()
                    {
                        @Override
                        public void onConfirmed()
                        {
                            settingsDialog = null;
                        }
                    });
                }
                // Touch outside is turned off on each show, so the dialog closes only through its
                // own actions.
                settingsDialog.setCanceledOnTouchOutside(false);
                settingsDialog.show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Routes a scanned code. Empty text shows a toast; web-like text loads in the browser or, for
     * one link prefix, is handed to an installed app. Anything else opens ZxingResultActivity.
     */
    private void handleScanResult(String result)
    {
        if (TextUtils.isEmpty(result))
        {
            Toast.makeText(activity, "Scan failed!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        resultIntent.putExtras(bundle);

        if (result.startsWith("http://")|| result.startsWith("https://") || result.startsWith("www."))
        {
            if (result.toLowerCase().startsWith("http://weixin.qq.com/r/"))
            {
                // When that package is not installed, control falls through and the link loads in
                // the browser.
                if (BrowserUtils.isPackageInstalled(activity, "com.tencent.mm"))
                {
                    BrowserUtils.openWeChat(activity);
                    return;
                }
            }

            mainController.loadUrl(null, result);
        }
        else
        {
            // Non-web text goes to the result screen under the "qrcode_result" extra.
            Intent intent = new Intent();
            intent.setClass(activity, ZxingResultActivity.class);
            intent.putExtra("qrcode_result", result);
            com.tormetra.publiccode.util.BrowserUtils.startActivitySafely(activity, intent);
        }
    }

    private int brightnessToPercent(int progress)
    {
        // Integer percent of a 0..153 slider: 153 gives 15300/153 = 100, and 76 gives 7600/153 =
        // 49 after truncation.
        return (progress * 100) / (255 - 102);
    }

    private void playVideo(String videoURL, String videoTitle, int orientation, BrowserWebView paramContext)
    {
        // Reuses the player stored on the given web view, or creates one and stores it there, then
        // mounts videoURL and syncs the download button from the task database. Failures go to
        // AnalyticsReporter, and the player keeps whatever state it had reached.
        try
        {
            JZDataSource videoDataSource = new JZDataSource(videoURL, videoTitle);
            videoPlayer = paramContext.getMyJzvdStd();

            if (videoPlayer == null)
            {
                videoPlayer = new MyJzvdStd(activity, browserController);
                videoPlayer.setUI(this);
                paramContext.setMyJzvdStd(videoPlayer);
            }
            videoPlayer.setLeftSuspendAutoPlaying(1);
            videoPlayer.setCurrentUrl(paramContext.getUrl());
            videoUrl = videoURL;
            // SAVE_PROGRESS is a static JZVideo flag, so clearing it here affects every player in
            // the process.
            Jzvd.SAVE_PROGRESS = false;
            videoPlayer.setUp(videoDataSource, 0, PlaybackSettings.getSettings());

            //设置下载状态
            int state = videoTaskDatabase.getVideoTaskState(videoURL);
            // A stored state of -2 is shown as 0, matching updateDownloadState. If
            // videoTaskDatabase is null, the lookup throws and the catch reports it.
            if (state == -2)
            {
                state = 0;
            }
            if (videoPlayer != null)
            {
                videoPlayer.setDownloadState(state);
            }
            // Hidden while a video is mounted; setNightMode and restoreVideoAfterAnimation may
            // show it again.
            secondaryButton.setVisibility(View.INVISIBLE);
        }
        catch (Exception e)
        {
            AnalyticsReporter.reportThrowable(activity, e);
        }
    }

    private void hideNavScreen()
    {
        // Fades the overview layer out while sliding NavScreen right by half the system width over
        // 370 ms; both views become GONE only when the animation ends.
        ObjectAnimator alpha0 = ObjectAnimator.ofFloat(navContainer, "alpha", 1f, 0f);

        // With getSysWidth 1080, for example, NavScreen moves from x 0 to x 540 while fading.
        ObjectAnimator transX = ObjectAnimator.ofFloat(navScreen, "x", 0, PreferenceUtils.getSysWidth(activity) / 2);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(navScreen, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(370);
        animatorSet.setInterpolator(new LinearInterpolator());
        //同时执行
        animatorSet.playTogether(alpha1, transX, alpha0);
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                navScreenAnimating = false;
                navScreen.setVisibility(View.GONE);
                navContainer.setVisibility(View.GONE);
            }
        });
        animatorSet.start();

        navScreenAnimating = true;
    }

    private void showNavScreen()
    {
        // Reverse of hideNavScreen: the layer fades from 0.3 to full alpha and NavScreen slides in
        // from half the width with deceleration. navScreenAnimating is not set here, so switchTab
        // is not blocked during this animation.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(navContainer, "alpha", 0.3f, 1f);
        ObjectAnimator transX = ObjectAnimator.ofFloat(navScreen, "x", PreferenceUtils.getSysWidth(activity) / 2, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(370);
        set.setInterpolator(new DecelerateInterpolator());
        //同时执行
        set.playTogether(alpha, transX);
        set.start();
    }

    private void bindTabView(Tab tabToBind)
    {
        // switchTab, the only caller in this class, clears navScreenShowing first, so from there
        // this detach step is skipped.
        if (navScreenShowing)
        {
            detachTabViewForTab(currentTab);
        }
        BrowserWebView newWebView = tabToBind.getWebView();
        if (newWebView == null)
        {
            return;
        }
        // Gives the tab's web view the shared mainContainer; a tab without a web view is left
        // unbound.
        newWebView.setContainer(mainContainer, this);
    }

    private void onVideoButtonClick2(View view)
    {
        // Click handler for secondaryButton; any exception from toggleVideoPlayback is printed
        // instead of reaching the click dispatch.
        try
        {
            toggleVideoPlayback();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void applyTheme()
    {
        // Callers must set the new theme on the activity before calling, because every attribute
        // here is resolved from activity.getTheme().
        final TypedValue value_window_background = new TypedValue();
        final TypedValue value_menuitem_background = new TypedValue();
        final TypedValue value_onpress = new TypedValue();
        final TypedValue value_textcolor = new TypedValue();
        final Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(R.attr.mainBackground, value_window_background, true);
        theme.resolveAttribute(R.attr.menuItemBackground, value_menuitem_background, true);
        theme.resolveAttribute(R.attr.menuItemPressed, value_onpress, true);
        theme.resolveAttribute(R.attr.menuItemTextColor, value_textcolor, true);
        bottomBar.applyTheme();
        titleBar.applyTheme();
        final BrowserMenuDialog dialog = getPopupDialog();
        if (dialog != null)
        {
            dialog.applyBackground(value_menuitem_background, value_onpress);
        }
        if (searchScreen != null)
        {
            searchScreen.applyTheme(value_window_background);
        }

        // Assumes the activity is a FragmentActivity; any other Activity throws ClassCastException
        // here.
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        for (int i = 0; i < getTabManager().getTabCount(); i++)
        {
            getTabManager().getTab(i).refreshTheme();
            // Home fragments are looked up by the tag "home" plus the tab's hashCode; tabs without
            // such a fragment are skipped.
            HomeFragment homeFragment = (HomeFragment) fm.findFragmentByTag("home" + getTabManager().getTab(i).hashCode());
            if (homeFragment != null)
            {
                homeFragment.applyTheme();
            }
        }
        // After the theme is applied, a report request is sent to the log endpoint; its failures
        // are printed and do not undo the theme change.
        try {
            RetrofitClient.download(activity, com.tormetra.publiccode.util.BrowserUtils.logUrl + "clickChangeModel?browsertype=" + activity.getPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initListeners()
    {
        // Hooks cache download events and connectivity broadcasts to this controller and wires
        // secondaryButton's click; onDestroy unregisters only the broadcast receiver.
        VideoCacheManager.getInstance().addDownloadListener(videoDownloadListener);
        activity.registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        secondaryButton.setOnClickListener(this::onVideoButtonClick2);
    }

    // Selects a newly opened tab and leaves the tab overview
    private void closeTab(Tab tab)
    {
        // A tab other than the current one is activated before switchTab; for the current tab, -1
        // lets switchTab resolve the index itself. switchTab does nothing unless the overview is
        // visible, but the index and tab count are stored in preferences either way.
        int index = getTabManager().indexOfTab(tab);
        if (tab != getCurrentTab())
        {
            mainController.setActiveTab(tab);
            switchTab(index, false, true);
        }
        else
        {
            switchTab(-1, false, true);
        }
        PreferenceUtils.setCurrentTabIndex(activity, index);
        PreferenceUtils.setTabCount(activity, getTabManager().getTabCount());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Permission results are forwarded only to the title bar.
        titleBar.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        // After the parent's resume, copies search-layer visibility into
        // BrowserApplication.searchScreenVisible; before the first search screen exists, the flag
        // keeps its old value.
        super.onResume();
        if (searchScreen != null)
        {
            BrowserApplication.searchScreenVisible = searchScreen.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public void refreshTabs()
    {
        // Only the search screen's page list is refreshed here.
        if (searchScreen != null)
        {
            searchScreen.refreshPages();
        }
    }

    @Override
    public void showItemMenu(View curView, String linkUrl, String linkText, int type)
    {
        // A non-null link also picks a random save name whose extension follows the first matching
        // substring checked in order: ".gif", then ".png", else ".jpg". So "a.gif?x.png" gets a
        // .gif name.
        if (linkUrl != null)
        {
            if (linkUrl.contains(".gif"))
            {
                imageFileName = UUID.randomUUID().toString() + ".gif";
            }
            else if (linkUrl.contains(".png"))
            {
                imageFileName = UUID.randomUUID().toString() + ".png";
            }
            else
            {
                imageFileName = UUID.randomUUID().toString() + ".jpg";
            }
        }

        String url = getCurrentTab().getPageUrl();

        // Type 2 menus are dropped when isShowBook is off, before any dialog is built, so
        // shareDialog keeps its previous instance.
        if (type == 2)
        {
            if (!PreferenceUtils.isShowBook(activity))
            {
                return;
            }
        }
        // The boolean argument is true exactly when a link URL was given.
        shareDialog = new ShareDialog(activity, 5, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, linkUrl != null, type, linkText, url);
        shareDialog.setActionListener(new ShareDialog.ActionListener()
        {
            @Override
            public void onScan(String result)
            {
                handleScanResult(result);
            }

            @Override
            public void onSaveImage()
            {
                // Saving needs mounted external storage; without it a toast is shown and nothing
                // is written. The file goes to AppConfig.downloadDir plus the name picked above.
                if (!FileUtils.isSdCardMounted())
                {
                    Toast.makeText(activity, activity.getString(2131755628), Toast.LENGTH_SHORT).show();
                    return;
                }
                MediaFileUtils.saveImage(toaster, currentTab.webView.getUrl(), linkUrl, AppConfig.downloadDir + imageFileName);
            }

            @Override
            public void onNewTabClick()
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // When the tab limit is reached, showTabLimit runs instead and no tab is
                        // added.
                        if (getTabManager().canAddTab())
                        {
                            getTabManager().addTab(linkText, false);
                            showCurrentTab();
                        }
                        else
                        {
                            showTabLimit();
                        }
                    }
                });
            }

            @Override
            public void onOpenInNewTab()
            {
                // Posted to the main looper. On success, the new tab goes through closeTab, which
                // activates it and records the index. On failure, the overview is left for the
                // current tab, and setLoading(false) runs in both cases.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (getTabManager().canAddTab())
                        {
                            Tab openTab = getTabManager().addTab(linkText, false);
                            closeTab(openTab);
                            refreshDisplay();
                        }
                        else
                        {
                            showTabLimit();
                            switchTab(-1, false, true);
                        }
                        mainController.setLoading(false);
                    }
                });

            }

            @Override
            public void onBlockClick()
            {
                // Turns on the global ad-marking mode, hides navigation and refreshes the page's
                // hit test before the ad block dialog opens; onKey reads the same flag to keep the
                // tab open on back.
                BrowserApplication.adMarkingMode = true;
                BrowserWebView currentWebView = getCurrentTab().getWebView();
                hideNavigation();
                currentWebView.updateHitTest();
                showAdBlockDialog();
            }
        });

        try
        {
            // lastRawX and lastRawY are static, so the menu appears at the most recent touch seen
            // by any BrowserWebView; a failure to show it is only printed.
            float x = BrowserWebView.lastRawX;
            float y = BrowserWebView.lastRawY;
            shareDialog.showAtLocation(curView, Gravity.NO_GRAVITY, (int) x, (int) y);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void showBookmarks()
    {
        // Re-creates the DownloadDatabase wrapper from AppServiceHolder, giving another chance
        // when the constructor found no database; nothing is displayed.
        SQLiteDatabase database = AppServiceHolder.getInstance(activity).getDatabase();
        if (database != null)
        {
            videoTaskDatabase = new DownloadDatabase(database, activity);
        }
    }

    @Override
    public void setProgress2(int progress)
    {
        // Acts only for progress 1. The download icon is hidden only when both notices are off and
        // the network flag is false, so notices off with the network available still shows it.
        if (progress == 1)
        {
            if (!PreferenceUtils.isShowDownloadNotice(activity) && !PreferenceUtils.isShowImgNotice(activity) && !BrowserApplication.networkAvailable)
            {
                bottomBar.setDownloadIconVisible(false);
            }
            else
            {
                bottomBar.setDownloadIconVisible(true);
            }
        }
    }

    public boolean isSearchScreenVisible()
    {
        // Same visibility rule as isNavScreenVisible, applied to the lazily created search screen.
        return searchScreen != null && searchScreen.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onTabsChanged()
    {
        // Any tab change releases and clears the current player, but the field keeps its
        // reference.
        if (videoPlayer != null)
        {
            videoPlayer.releaseAndClear();
        }
    }

    public void openHomeMenu(Context context)
    {
        // Only passes the context on to mainController.init.
        mainController.init(context);
    }

    @Override
    public void showHome()
    {
        // Opens AddFavoriteActivity to bookmark the current page's title and URL with collect type
        // 2, parent folder id 0 and a default folder name; with no current tab it does nothing.
        if (currentTab == null)
        {
            return;
        }
        Intent intent = new Intent(activity, AddFavoriteActivity.class);
        String title = currentTab.getPageInfo().title;
        String url = currentTab.getPageInfo().url;
        intent.putExtra("collecttype", 2);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("parentfileid", 0);
        intent.putExtra("createfoldername", "收藏");
        com.tormetra.publiccode.util.BrowserUtils.startActivitySafely(activity, intent);
    }

    @Override
    public void onTabClosed(Tab tab)
    {
        // Rebinds the closed tab's web view to mainContainer when it still has one.
        BrowserWebView tabWebView = tab.getWebView();
        if (tabWebView != null)
        {
            tabWebView.setContainer(mainContainer, this);
        }
    }

    public void loadUrlFromSearch(String url)
    {
        // The search layer is closed before loading, so the page is in view when navigation
        // starts.
        hideSystemBars();
        mainController.loadUrl(null, url);
    }

    public void switchTab(int index, boolean reset, boolean reload)
    {
        // The flag is cleared before the early returns, so even a call that does nothing else
        // leaves the overview flag false.
        navScreenShowing = false;
        if (!isNavScreenVisible())
        {
            return;
        }
        if (navScreenAnimating)
        {
            return;
        }
        // Example: switchTab(-1, false, true) resolves to the current index, activates and binds
        // that tab, then hides the overview.
        if (index == -1)
        {
            index = tabManager.getCurrentIndex();
        }
        Tab tab = mainController.getTabManager().getTab(index);
        // With reset true and an existing tab, this block is skipped, so the tab is not activated
        // and the overview stays up.
        if (tab == null || !reset)
        {
            if (tab != null)
            {
                mainController.setActiveTab(tab);
                bindTabView(tab);
            }
            else if (tabManager.getTabCount() > 0)
            {
                onTabPinned(tabManager.getCurrentTab());
                bindTabView(tabManager.getCurrentTab());
            }
            tabContainer.setVisibility(View.VISIBLE);
            hideNavScreen();
        }
        // reload only clears the loading flag; it does not reload the page.
        if (reload)
        {
            mainController.setLoading(false);
        }
        currentTabIndex = index;
        // onResume is called directly so searchScreenVisible and the parent's resume work follow
        // the switch.
        onResume();
    }

    public void toggleVideoPlayback()
    {
        // With no player, looks up the stored video URL for the current page, enters full screen
        // and opens its video page. With a player, shrinks it toward videoButton instead. Either
        // way secondaryButton ends hidden and unclickable; in the second case only once the
        // animation ends.
        if (videoPlayer == null)
        {
            try
            {
                // A failure in the lookup is printed, and the method returns without creating a
                // player.
                SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                VideoHistoryDao videoHistoryDao = new VideoHistoryDao(db, BrowserApplication.getInstance());
                setFullscreen2(true);
                String videoUrl = videoHistoryDao.findVideoUrl(mainController.getCurrentTab().getPageUrl());
                mainController.getCurrentTab().showVideoPage(videoUrl);
                PlaybackSettings.videoPlaying = true;
                secondaryButton.setVisibility(View.INVISIBLE);
                secondaryButton.setClickable(false);
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return;
        }
        videoPlayer.setScreenNormal();
        PanelAnimator.flyToTarget(videoPlayer, (View) videoPlayer.getParent(), this.videoButton, new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }
            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
            @Override
            public void onAnimationEnd(Animator animation)
            {
                PlaybackSettings.videoPlaying = true;
                secondaryButton.setVisibility(View.INVISIBLE);
                secondaryButton.setClickable(false);
            }
            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });

    }

    @Override
    public void hideSystemBars()
    {
        // Closes the search layer: hides it, destroys its pages, restores the title bar state and
        // refocuses the web view. All exceptions are swallowed, so if searchScreen was never
        // created the first step throws and none of the others run.
        try
        {
            searchScreen.setVisibility(View.GONE);
            searchScreen.destroyPages();
            searchContainer.setVisibility(View.GONE);
            titleBar.showStateForCurrentTab();
            getTabWebView().requestFocus();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void clearHistory()
    {
        try
        {
            // Detaches the history view and drops it, so onUrlChanged builds a new one next time.
            if (historyView != null && searchContainer != null)
            {
                searchContainer.removeView(historyView);
                historyView = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void goBack()
    {
        // Opens the ExitDialog instead of navigating history.
        showSettingsDialog();
    }

    @Override
    public void onUrlChanged(String url)
    {
        super.onUrlChanged(url);
        // Non-empty text creates the history view on demand and updates its query; empty or null
        // text clears it. The view enters searchContainer only through restoreHistoryView, so
        // updateQuery may run on a detached view.
        if (url != null && !"".equals(url))
        {
            historyVisible = true;
            if (historyView == null)
            {
                historyView = new HistoryView(activity, this);
            }
            historyView.updateQuery(url);
        }
        else
        {
            historyVisible = false;
            if (historyView != null)
            {
                clearHistory();
            }
        }
    }

    @Override
    public void showSettings()
    {
        // Builds a new NavScreen each time, replaces whatever the layer held, reloads the current
        // tab and shows the translucent layer above its siblings. The layer colour "#c3000000" is
        // black with alpha 0xc3.
        navScreenShowing = true;
        navScreen = new NavScreen(activity, mainController, this);
        navContainer.removeAllViews();
        navContainer.addView(navScreen, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        navContainer.setVisibility(View.VISIBLE);
        currentTab.reload();
        navContainer.bringToFront();
        navContainer.setBackgroundColor(Color.parseColor("#c3000000"));
        showNavScreen();
    }

    public void suspendVideo()
    {
        // Used by onKey when web video is in full screen; does nothing without a player.
        if (this.videoPlayer != null)
        {
            this.videoPlayer.setState(1, true);
        }
    }

    @Override
    public void attachWebView(WebView webView)
    {
        // Expects a BrowserWebView; any other WebView throws ClassCastException at this cast.
        BrowserWebView currentWebView = (BrowserWebView) webView;
        currentWebView.setContainer(mainContainer, this);
    }

    @Override
    public void showBookmarkDialog(VideoTaskEvent event)
    {
        // Handles the two download clicks from the player, and any other key is ignored. Both set
        // the download notice and refresh the bottom icon. "ClickDownload" saves the task and
        // queues it at once; "ClickWaitWifiDownload" saves it with task state 7 for wifiReceiver
        // to start later.
        String key = event.getKey();
        switch (key)
        {
            case "ClickDownload":
                try
                {
                    // Without an activity or database, the player shows state 6 and nothing is
                    // stored.
                    if (activity == null || videoTaskDatabase == null)
                    {
                        if (videoPlayer != null)
                        {
                            videoPlayer.setDownloadState(6);
                        }
                        return;
                    }
                    VideoTaskItem item = event.getItem();
                    // reloadTab here plays the flying-icon animation toward the bottom bar; it
                    // does not reload the page.
                    reloadTab();
                    Boolean isConnected = BrowserUtils.getNetworkState(activity);
                    // A null network state leaves the connect type untouched; TRUE maps to 0 and
                    // FALSE to 1.
                    if (isConnected != null)
                    {
                        item.setConnectType(isConnected ? 0 : 1);
                    }

                    PreferenceUtils.setShowDownloadNotice(activity, true);
                    setProgress2(1);
                    // The row is written first, then the engine gets the task; the player shows
                    // state 3 only when both steps succeed.
                    videoTaskDatabase.saveVideoTask(item);
                    enqueueVideoTask(item);
                    if (videoPlayer != null)
                    {
                        videoPlayer.setDownloadState(3);
                    }
                }
                catch (Exception e)
                {
                    // Any failure above shows a retry toast and puts the player in state 6.
                    if (activity != null)
                    {
                        Toast.makeText(activity, "缓存失败，请重新缓存", Toast.LENGTH_SHORT).show();
                        if (videoPlayer != null)
                        {
                            videoPlayer.setDownloadState(6);
                        }
                    }
                }
                break;
            case "ClickWaitWifiDownload":
                if (activity == null || videoTaskDatabase == null)
                {
                    if (videoPlayer != null)
                    {
                        videoPlayer.setDownloadState(6);
                    }
                    return;
                }

                VideoTaskItem item = event.getItem();

                // The toast is delayed by 4000 ms; the task is only saved here, not queued.
                BrowserUtils.showToastDelayed(activity, "缓存任务已创建，将在接入WIFI后缓存", 4000);
                Boolean state = BrowserUtils.getNetworkState(activity);
                if (state != null)
                {
                    item.setConnectType(state ? 0 : 1);
                }
                // wifiReceiver picks up state 7 only together with connect type 1, so a task
                // created while the network state was TRUE (connect type 0) is not started by it.
                item.setTaskState(7);
                videoTaskDatabase.saveVideoTask(item);
                PreferenceUtils.setShowDownloadNotice(activity, true);
                setProgress2(1);
                break;
        }
    }

    public void showSearchScreen(int index)
    {
        // Returns at once if the layer is already visible. The first call creates NewSearchScreen
        // on the given page; later calls reselect the page and refresh it.
        if (isSearchScreenVisible())
        {
            return;
        }
        if (searchScreen == null)
        {
            searchScreen = new NewSearchScreen(activity, mainController, this, index);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            searchContainer.addView(searchScreen, params);
            searchContainer.bringToFront();
            searchContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            searchScreen.setVisibility(View.VISIBLE);
            searchScreen.setVpSelectItem(index);
            searchScreen.refreshPages();
            searchContainer.setVisibility(View.VISIBLE);
            searchContainer.bringToFront();
        }
        // A kept history view is dropped when the URL field is empty.
        if (historyView != null)
        {
            if (titleBar.urlEdit.getText().toString() == null || "".equals(titleBar.urlEdit.getText().toString()))
            {
                searchContainer.removeView(historyView);
                historyView = null;
            }
        }
    }

    public void restoreHistoryView()
    {
        // Needs historyVisible, which onUrlChanged sets for non-empty text. The view is
        // re-inserted just before the last child, so the last child stays drawn on top. With only
        // the search screen present, removal leaves one child and the history view goes in at
        // index 0, under it.
        if (historyVisible && historyView != null)
        {
            searchContainer.removeView(historyView);
            searchContainer.addView(historyView, searchContainer.getChildCount() - 1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void updateDownloadState(VideoTaskItem item)
    {
        // A cache event reaches the player only when a player exists, the database is open and the
        // event URL equals videoUrl. A stored state of -2 shows as 0; otherwise the item's own
        // task state is used.
        if (videoPlayer != null)
        {
            if (item != null && videoTaskDatabase != null)
            {
                if (!TextUtils.isEmpty(videoUrl) && videoUrl.equals(item.getUrl()))
                {
                    if (videoTaskDatabase != null)
                    {
                        if (videoTaskDatabase.getVideoTaskState(item.getUrl()) == -2)
                        {
                            videoPlayer.setDownloadState(0);
                            return;
                        }
                    }
                    videoPlayer.setDownloadState(item.getTaskState());
                }
            }
        }
    }

    // 等待WIFI时缓存的任务（taskstate 7，移动网络下创建）在接入WIFI后开始
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only a TRUE network state goes on; null or FALSE returns. Matching tasks also need
            // ifPause 0, and they are queued before their pause state is written back.
            if (videoTaskDatabase == null || !Boolean.TRUE.equals(BrowserUtils.getNetworkState(context)))
            {
                return;
            }
            for (VideoTaskItem item : videoTaskDatabase.getUnfinishedVideoTasks())
            {
                if (item.getTaskState() == 7 && item.getConnectType() == 1 && item.getIfPause() == 0)
                {
                    enqueueVideoTask(item);
                    videoTaskDatabase.updateVideoPauseState(0, item.getUrl(), true);
                }
            }
        }
    };

    public void onDestroy()
    {
        // Should run once per controller; Android throws IllegalArgumentException when a receiver
        // that is not registered is unregistered.
        activity.unregisterReceiver(wifiReceiver);
    }

    // 缓存引擎未设好缓存目录时先设好（MediaFileUtils.downloadM3u8），再把任务交给它
    private static void enqueueVideoTask(VideoTaskItem item)
    {
        if (TextUtils.isEmpty(VideoCacheManager.getInstance().getCachePath()))
        {
            MediaFileUtils.downloadM3u8(null);
        }
        VideoCacheManager.getInstance().enqueue(item);
    }

    /**
     * Bridges cache-engine callbacks to this controller. Default, start, progress, error, success
     * and pause update the player through updateDownloadState. Queued, success, pause, resume and
     * cancel write progress when the database is open, while pending, deleted and idle are
     * ignored.
     */
    private VideoDownloadListener videoDownloadListener = new VideoDownloadListener()
    {
        @Override
        public void onDownloadDefault(VideoTaskItem item)
        {
            updateDownloadState(item);
        }

        @Override
        public void onDownloadPending(VideoTaskItem item)
        {
        }

        @Override
        public void onDownloadQueued(VideoTaskItem item)
        {
            if (videoTaskDatabase != null)
            {
                videoTaskDatabase.updateVideoProgress(item);
            }
        }

        @Override
        public void onDownloadStart(VideoTaskItem item)
        {
            updateDownloadState(item);
        }

        @Override
        public void onDownloadError(VideoTaskItem errorItem)
        {
            updateDownloadState(errorItem);
            // Errors also send a report request carrying the URL-encoded video URL and current
            // page URL; a failure while building it is only printed.
            try
            {
                RetrofitClient.download(activity,com.tormetra.publiccode.util.BrowserUtils.logUrl+"videodownfail?browsertype=" + activity.getPackageName() + "&videourl=" + URLEncoder.encode(errorItem.getUrl(),"utf-8") + "&weburl=" + URLEncoder.encode(mainController.getCurrentTab().webView.getUrl(),"utf-8"));
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onDownloadProgress(VideoTaskItem item)
        {
            updateDownloadState(item);
        }

        @Override
        public void onDownloadSuccess(VideoTaskItem success)
        {
            updateDownloadState(success);
            if (videoTaskDatabase != null)
            {
                videoTaskDatabase.updateVideoProgress(success);
            }
        }

        @Override
        public void onDownloadPause(VideoTaskItem item)
        {
            updateDownloadState(item);
            if (videoTaskDatabase != null)
            {
                videoTaskDatabase.updateVideoProgress(item);
            }

        }

        @Override
        public void onDownloadResume(VideoTaskItem item)
        {
            if (videoTaskDatabase != null)
            {
                videoTaskDatabase.updateVideoProgress(item);
            }
        }

        @Override
        public void onDownloadCancel(VideoTaskItem item)
        {
            if (videoTaskDatabase != null)
            {
                videoTaskDatabase.updateVideoProgress(item);
            }
        }

        @Override
        public void onDownloadDeleted(VideoTaskItem item)
        {
        }

        @Override
        public void onDownloadIdle(VideoTaskItem item)
        {
        }
    };

    public void releaseVideoPlayer()
    {
        // The static call releases every JZVideo player, but only when this controller holds one.
        try
        {
            if (videoPlayer != null)
            {
                MyJzvdStd.releaseAllVideos();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public MyJzvdStd getVideoPlayer()
    {
        if (videoPlayer != null)
        {
            return videoPlayer;
        }
        return null;
    }

    @Override
    public void loadUrl(String url)
    {
        // Pushes the URL into the last ShareDialog; before any dialog exists, the
        // NullPointerException is caught and printed.
        try
        {
            shareDialog.updateUrl(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setNightMode(boolean enabled)
    {
        // Closes the mounted player; without one nothing happens. It first opens a feedback dialog
        // for the current page, then detaches the player in one of three ways described below.
        // Afterwards the stored orientation is restored and removeIframeScript runs on the page.
        try
        {
            // Re-read here because it selects which removal path runs below.
            isFullScreenVideo = SettingsStore.isFloatingWindow(activity);
            if (videoPlayer != null)
            {
                String url = "";
                try
                {
                    url = getCurrentTab().webView.getUrl();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Copied into an effectively final local so the anonymous listener can capture it.
                String finalUrl = url;
                FeedbackDialogs.showFeedbackDialog(activity, url, 1, new FeedbackDialogs.OnSuccessListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        Intent intent = new Intent(activity, FeedbackActivity.class);
                        intent.putExtra("recentlyurl", finalUrl);
                        activity.startActivity(intent);
                    }
                });

                // Animated path, taken when enabled is true and the player is not floating: it
                // flies back to videoButton, and the view is removed and videoPlayer set to null
                // only in the end callback.
                if (enabled && !isFullScreenVideo)
                {
                    videoPlayer.setScreenNormal();
                    MyJzvdStd.releaseVideoTag(getCurrentTab().webView);

                    PanelAnimator.flyBackFromTarget(videoPlayer, (View) videoPlayer.getParent(), this.videoButton, new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {

                        }
                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            try
                            {
                                ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                PlaybackSettings.videoPlaying = false;
                                // With keep-suspend on, an mp3 source brings back secondaryButton
                                // and anything else shows videoButton with the play icon; with it
                                // off, both buttons are hidden.
                                if (videoPlayer != null && SettingsStore.isKeepSuspends(activity))
                                {
                                    if (videoPlayer.jzDataSource.getCurrentUrl().toString().contains("mp3"))
                                    {
                                        secondaryButton.setVisibility(View.VISIBLE);
                                        secondaryButton.setClickable(true);
                                    }
                                    else
                                    {
                                        videoButton.setVisibility(View.VISIBLE);
                                        videoButton.setImageResource(R.drawable.video_play_bottom_bt);
                                        videoButton.setClickable(true);
                                    }
                                }
                                else
                                {
                                    videoButton.setVisibility(View.GONE);
                                    secondaryButton.setVisibility(View.GONE);
                                }
                                videoPlayer = null;
                            }
                        }
                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }
                    });
                }
                else
                {
                    // Floating path: the player's parent is the LinearLayout that saveState added
                    // to the WindowManager, so the child and that window are both removed.
                    if (isFullScreenVideo)
                    {
                        videoPlayer.setScreenNormal();
                        MyJzvdStd.releaseVideoTag(getCurrentTab().webView);
                        PlaybackSettings.videoPlaying = false;
                        LinearLayout linearLayout = (LinearLayout) videoPlayer.getParent();
                        linearLayout.removeAllViews();
                        WindowManager mWindowManager = (WindowManager) BrowserApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
                        mWindowManager.removeView(linearLayout);
                    }
                    else
                    {
                        MyJzvdStd.releaseVideoTag(getCurrentTab().webView);
                        PlaybackSettings.videoPlaying = false;
                        ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                    }
                    //判断下载悬浮窗是否显示
                    SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                    VideoHistoryDao videoHistoryDao = new VideoHistoryDao(db, BrowserApplication.getInstance());
                    String videoUrl = videoHistoryDao.findVideoUrl(mainController.getCurrentTab().getPageUrl());
                    // Buttons stay only when the closed player's URL equals the stored URL for
                    // this page, the home screen is not showing and keep-suspend is on.
                    // videoPlayer is still set here, so these checks see the player being closed.
                    if (videoPlayer != null && videoPlayer.jzDataSource.getCurrentUrl().equals(videoUrl) && !BrowserApplication.homeShown && SettingsStore.isKeepSuspends(activity))
                    {
                        if (videoPlayer.jzDataSource.getCurrentUrl().toString().contains("mp3"))
                        {
                            secondaryButton.setVisibility(View.VISIBLE);
                            secondaryButton.setClickable(true);
                        }
                        else
                        {
                            videoButton.setVisibility(View.VISIBLE);
                            videoButton.setImageResource(R.drawable.video_play_bottom_bt);
                            videoButton.setClickable(true);
                        }
                    }
                    else
                    {
                        // A match with keep-suspend off still resets the icon before videoButton
                        // is hidden.
                        if (videoPlayer != null && videoPlayer.jzDataSource.getCurrentUrl().equals(videoUrl) && !BrowserApplication.homeShown)
                        {
                            videoButton.setImageResource(R.drawable.video_play_bottom_bt);
                        }
                        videoButton.setVisibility(View.GONE);
                        secondaryButton.setVisibility(View.GONE);
                    }
                    videoPlayer = null;
                }
                // Clears the finish flag that saveState set and reapplies the stored orientation.
                PreferenceUtils.setActivityFinishState(activity, false);
                BrowserUtils.setOrientation(activity, PreferenceUtils.getOriStatus(activity));
                getCurrentTab().webView.runJavascript(com.tormetra.publiccode.util.BrowserUtils.removeIframeScript);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void saveState(Bundle outState)
    {
        // Starts playback for the Bundle's "videoUrl" unless the home screen is showing. It counts
        // the open, warns when the network state is FALSE, locks portrait and replaces a player
        // showing a different URL. It then mounts a fresh player in a floating overlay or inline,
        // and any exception clears videoPlaying.
        if (BrowserApplication.homeShown)
        {
            return;
        }
        SettingsStore.incrementOpenVideoTimes(activity);
        isFullScreenVideo = SettingsStore.isFloatingWindow(activity);
        Boolean isConnected = BrowserUtils.getNetworkState(activity);
        if (isConnected != null && !isConnected)
        {
            Toast.makeText(activity, "正在使用流量播放", Toast.LENGTH_SHORT).show();
        }
        PreferenceUtils.setActivityFinishState(activity, true);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try
        {
            if (!PreferenceUtils.isFullFirstOpen(activity) && !PreferenceUtils.isFullscreen(activity))
            {
                PreferenceUtils.setWatchTvNum(activity, 1);
            }

            // A missing key gives null, and when bottomBar exists the mp3 check below then throws
            // into the catch.
            String videoUrl = outState.getString("videoUrl");

            if (bottomBar != null)
            {
                // Non-mp3 sources mark a found video and show videoButton with the background-play
                // icon; mp3 sources leave the bottom bar unchanged.
                boolean mp3 = videoUrl.contains("mp3");
                if (!mp3)
                {
                    bottomBar.videoFound = true;
                    videoButton.setVisibility(View.VISIBLE);
                    videoButton.setImageResource(R.drawable.video_icon_bkplay);
                }
            }
            WindowManager mWindowManager = (WindowManager) BrowserApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
            try
            {
                if (videoPlayer != null)
                {
                    // When the same URL is already mounted, the method returns with nothing
                    // rebuilt, keeping the portrait lock and finish flag set above.
                    if (videoPlayer.jzDataSource.getCurrentUrl().toString().equals(videoUrl))
                    {
                        return;
                    }
                    if (isFullScreenVideo)
                    {
                        LinearLayout linearLayout = ((LinearLayout) videoPlayer.getParent());
                        linearLayout.removeAllViews();
                        mWindowManager.removeView(linearLayout);
                    }
                    else
                    {
                        ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                    }
                    videoPlayer = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            int width = com.tormetra.publiccode.util.BrowserUtils.getScreenWidth(activity);
            // 16:9 inline size from the screen width: 1080 gives 1080*9/16 = 607 after truncation.
            int height = width * 9 / 16;

            BrowserWebView mCurrentWebView = mainController.getCurrentTab().webView;

            int orientation = BrowserUtils.getOrientation(activity);
            playVideo(videoUrl, mCurrentWebView.getTitle(), orientation, mCurrentWebView);

            // Controls are restored in landscape, or in portrait only when autoPlayPending is set.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE || (orientation == Configuration.ORIENTATION_PORTRAIT && autoPlayPending))
            {
                videoPlayer.restoreControls();
            }

            // "autoPlay" true starts the player at once and shows a message with the page URL.
            if (outState.getBoolean("autoPlay"))
            {
                videoPlayer.startVideo();
                ToastUtil.showMessage(activity, 1, mCurrentWebView.getUrl());
            }
            autoPlayPending = false;
            if (isFullScreenVideo)
            {
                DisplayMetrics outMetrics = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(outMetrics);

                WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    //android8.0新特性 TYPE_PHONE,TYPE_PRIORITY_PHONE已经被遗弃
                    wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                else
                {
                    wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }

                //设置图片格式
                wmParams.format = PixelFormat.RGBA_8888;
                // Not focusable and not touch-modal, so key input and touches outside the small
                // window reach the activity underneath. Size and position come from the stored
                // picture-in-picture values.
                wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                //调整悬浮窗
                wmParams.gravity = Gravity.TOP;//悬浮窗位置在顶部

                //设置悬浮窗的长得宽
                wmParams.width = SettingsStore.getVideoPipWidth(activity);
                wmParams.height = SettingsStore.getVideoPipHeight(activity);
                wmParams.x = SettingsStore.getVideoPipX(activity);
                wmParams.y = SettingsStore.getVideoPipY(activity);
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.addView(videoPlayer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                videoPlayer.setWindowParams(wmParams, mWindowManager);
                mWindowManager.addView(linearLayout, wmParams);
            }
            else
            {
                // Inline mode expects the web view's parent to be a FrameLayout. The 16:9 box sits
                // at (0,0), starts GONE and is revealed by PanelAnimator.slideInFromTop.
                FrameLayout frameLayout = (FrameLayout) mCurrentWebView.getParent();
                AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(width, height, 0, 0);
                LinearLayout linearLayout1 = new LinearLayout(activity);
                linearLayout1.addView(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frameLayout.addView(linearLayout1, param);
                mCurrentWebView.setTag("0");
                PlaybackSettings.videoPlaying = true;
                linearLayout1.setVisibility(View.GONE);
                PanelAnimator.slideInFromTop(linearLayout1);
            }

            // The first-run video guide flag restores the controls once and is then cleared.
            if (PreferenceUtils.getVideoGuide(activity))
            {
                videoPlayer.restoreControls();
                PreferenceUtils.setVideoGuide(activity, false);
            }
            AnalyticsReporter.onEvent(activity, "video_playvideo");
        }
        catch (Exception e)
        {
            PlaybackSettings.videoPlaying = false;
            e.printStackTrace();
        }
    }

    public void refreshTitleBar()
    {
        titleBar.showStateForCurrentTab();
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event)
    {
        // Only menu and back are handled; other keys return false. For back, the checks run in
        // order and the first match consumes the key: locked player, JZVideo's own back handling,
        // custom view, tab overview, search layer, title-bar input, web video full screen,
        // FictionConfig.guideShown, then the tab itself.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                // The menu key is ignored while the overview or the search layer is showing.
                if (!isNavScreenVisible() && !isSearchScreenVisible())
                {
                    onMenuPressed();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                try
                {
                    // A locked player is only unlocked by this press, so another press is needed
                    // to go further.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD instanceof MyJzvdStd)
                    {
                        MyJzvdStd videoPlayer = (MyJzvdStd) Jzvd.CURRENT_JZVD;
                        if (videoPlayer.unlockIfLocked())
                        {
                            return true;
                        }
                    }
                    if (Jzvd.backPress())
                    {
                        return true;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (isCustomViewShowing())
                { // exit fullscreen video first
                    hideCustomView();
                    return true;
                }

                if (isNavScreenVisible())
                {
                    // 切换到当前的tab
                    switchTab(tabManager.getCurrentIndex(), false, true);
                    return true;
                }
                if (isSearchScreenVisible())
                {
                    hideSystemBars();
                    return true;
                }

                if (titleBar != null && titleBar.isInputVisible())
                {
                    titleBar.hideSearchBar();
                    return true;
                }
                if (WebVideoSettings.isFullScreen(activity))
                {
                    suspendVideo();
                    return true;
                }

                if (FictionConfig.guideShown)
                {
                    mainController.setLoading(true);
                    return true;
                }
                Tab tab = getCurrentTab();
                boolean canGoBack = tab.canGoBack();
                // canGoBack is read once and reused; a tab in video full screen leaves it first.
                if (tab.isVideoFullscreen() && canGoBack)
                {
                    tab.exitVideoFullscreen();
                }
                else if (canGoBack)
                {
                    // When canGoBack is true, the key leads to the exit prompt rather than page
                    // history: the ExitDialog opens when getNoNotice is set, otherwise the
                    // double-press scheme below runs.
                    if (PreferenceUtils.getNoNotice(activity))
                    {
                        showSettingsDialog();
                    }
                    else
                    {
                        // First press: hint toast, counter set to 1 and a toaster message delayed
                        // by 2000 ms. A second press while the counter is 1 sends another message
                        // after 100 ms and resets the counter to 0.
                        if (backPressCount == 0)
                        {
                            BrowserUtils.showToast(activity.getString(2131755404));
                            backPressCount = 1;
                            toaster.sendDelayedMessage(2131427344, 2000L);
                        }
                        else
                        {
                            toaster.sendDelayedMessage(2131427343, 100L);
                            backPressCount = 0;
                        }
                    }
                }
                else
                {
                    // With no history, the tab closes unless ad-marking mode is on; on first run
                    // setMode(4) is also applied. Either way the key is consumed.
                    if (!BrowserApplication.adMarkingMode)
                    {
                        tab.close();
                    }
                    if (BrowserApplication.firstRun)
                    {
                        setMode(4);
                    }
                    return true;
                }
                return true;
        }
        return false;
    }

    public void onMenuPressed()
    {
    }

    @Override
    public void setOverlayEnabled(boolean enabled)
    {
        overlayEnabled = enabled;
    }

    @Override
    public void clearSelection()
    {
        backPressCount = 0;
    }

    public void openBrowserMenu(Context context)
    {
        // Only passes the context on to mainController.attachContext.
        mainController.attachContext(context);
    }

    @Override
    public void reloadTab()
    {
        // Plays an icon that flies from the last touch point down toward the bottom bar and is
        // then removed; nothing is reloaded. The icon is a 35-unit square from
        // BrowserUtils.toPixels placed near the touch point inside tabContainer.
        float x = BrowserWebView.lastRawX;
        float y = BrowserWebView.lastRawY;

        ImageView iv = new ImageView(activity);
        iv.setImageResource(2131231340);
        int width = BrowserUtils.toPixels(35);
        int height = BrowserUtils.toPixels(35);
        boolean isVideoVisiable = mainContainer != null && mainContainer.getVisibility() == View.VISIBLE;
        // Height kept clear at the bottom: 15 in full-screen mode, 120 when mainContainer is
        // visible, else 75, all passed through toPixels.
        int videoHeight = BrowserUtils.toPixels(BrowserApplication.fullScreenMode ? 15 : (isVideoVisiable ? 6 * 20 : 3 * 25));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins((int) x - (width / 3), (int) y - height, AppConfig.browserScreenWidth - (int) x, AppConfig.browserScreenHeight - (int) y);
        // 添加到 tabcontainer里
        tabContainer.addView(iv, params);

        int mScreenWidth = AppConfig.browserScreenWidth;
        // Example with screen width 1080, touch x 540 and an icon width of 105: controlMarginRight
        // = 1080-540-21 = 519, loadingMarginWidth = 173 and refreshBtnMarginRight = 519-216-108 =
        // 195. So the icon drifts right to 173, then to 195.
        int controlMarginRight = mScreenWidth - (int) x - (width / 5);

        int loadingMarginWidth = controlMarginRight / 3;
        int refreshBtnMarginRight = mScreenWidth - (int) x - (width / 5) - (mScreenWidth / 5) - (mScreenWidth / 5) / 2;

        //获得组动画
        AnimatorSet animationSet = new AnimatorSet();
        // The first leg covers 2/5 of the vertical gap above the target in 250 ms; the second leg
        // covers the rest and stops 10 px short.
        ObjectAnimator translationBtnDown = ObjectAnimator.ofFloat(iv, "translationY", 0, 2 * (AppConfig.browserScreenHeight - (int) y - videoHeight) / 5);
        translationBtnDown.setInterpolator(new LinearInterpolator());
        translationBtnDown.setDuration(250);

        ObjectAnimator translationRight = ObjectAnimator.ofFloat(iv, "translationX", 0, loadingMarginWidth);
        translationRight.setInterpolator(new LinearInterpolator());
        translationRight.setDuration(250);

        ObjectAnimator translationBtnUp = ObjectAnimator.ofFloat(iv, "translationY", 2 * (AppConfig.browserScreenHeight - (int) y - videoHeight) / 5, AppConfig.browserScreenHeight - (int) y - videoHeight - 10.0f);
        translationBtnUp.setInterpolator(new LinearInterpolator());
        translationBtnUp.setDuration(300);

        ObjectAnimator translationBtnRight = ObjectAnimator.ofFloat(iv, "translationX", loadingMarginWidth, refreshBtnMarginRight);
        translationBtnRight.setInterpolator(new LinearInterpolator());
        translationBtnRight.setDuration(300);

        // Start and end values are equal, so this is a 1500 ms hold that delays the hide until
        // after the enlarge.
        ObjectAnimator translationRefresh = ObjectAnimator.ofFloat(iv, "translationY", AppConfig.browserScreenHeight - (int) y - videoHeight - 10.0f, AppConfig.browserScreenHeight - (int) y - videoHeight - 10.0f);
        translationRefresh.setInterpolator(new LinearInterpolator());
        translationRefresh.setDuration(1500);
        // Final 600 ms drop to 120 px below the resting point; its end callback removes the icon
        // from tabContainer.
        ObjectAnimator translationHide = ObjectAnimator.ofFloat(iv, "translationY", AppConfig.browserScreenHeight - (int) y - videoHeight - 10.0f, AppConfig.browserScreenHeight - (int) y - videoHeight + 110.0f);
        translationHide.setInterpolator(new LinearInterpolator());
        translationHide.setDuration(600);
        ObjectAnimator translationJump1 = ObjectAnimator.ofFloat(iv, "translationY", AppConfig.browserScreenHeight - (int) y - videoHeight - 10.0f, AppConfig.browserScreenHeight - (int) y - videoHeight - 60.0f);
        translationJump1.setInterpolator(new LinearInterpolator());
        translationJump1.setDuration(100);
        ObjectAnimator translationJump2 = ObjectAnimator.ofFloat(iv, "translationY", AppConfig.browserScreenHeight - (int) y - videoHeight - 60.0f, AppConfig.browserScreenHeight - (int) y - videoHeight - 10.0f);
        translationJump2.setInterpolator(new LinearInterpolator());
        translationJump2.setDuration(100);

        translationHide.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                tabContainer.removeView(iv);
            }
        });
        //放大缩小动画
        ObjectAnimator anim2X1 = ObjectAnimator.ofFloat(iv, "scaleX", 1.0f, 0.7f);
        ObjectAnimator anim2Y2 = ObjectAnimator.ofFloat(iv, "scaleY", 1.0f, 0.7f);
        anim2Y2.setInterpolator(new LinearInterpolator());
        anim2X1.setInterpolator(new LinearInterpolator());
        anim2Y2.setDuration(100);
        anim2X1.setDuration(100);

        ObjectAnimator anim2X2 = ObjectAnimator.ofFloat(iv, "scaleX", 1.0f, 1.2f);
        ObjectAnimator anim2Y1 = ObjectAnimator.ofFloat(iv, "scaleY", 1.0f, 1.2f);
        anim2X2.setInterpolator(new LinearInterpolator());
        anim2Y1.setInterpolator(new LinearInterpolator());
        anim2X2.setDuration(100);
        anim2Y1.setDuration(100);

        //动画的顺序，下来的同时向右
        animationSet.setStartDelay(500);
        animationSet.play(translationBtnDown).with(translationRight);
        //继续下落并向右
        animationSet.play(translationBtnUp).with(translationBtnRight).after(translationBtnDown);
        //向上跳一下
        animationSet.play(translationJump1).after(translationBtnUp);
        //落回原位
        animationSet.play(translationJump2).after(translationJump1);
        //放大并停留
        animationSet.play(anim2X2).with(anim2Y1).with(translationRefresh).after(translationJump2);
        //向下跳出去
        animationSet.play(translationHide).after(translationRefresh);

        animationSet.start();
    }

    @Override
    public void showSearchBar()
    {
        // Only dismisses the share menu, if one was ever created.
        if (shareDialog != null)
        {
            shareDialog.dismissMenu();
        }
    }

    public TabManager getTabManager()
    {
        return tabManager;
    }

    @Override
    public void onUrlChangedTheme(String theme)
    {
        // "day" and "night" set the activity theme, overlay, background and nightMode, and night
        // also opens the brightness dialog. Any other value skips all of that and only reapplies
        // the navigation bar colour and theme for the current mode. setTheme runs before
        // applyTheme because applyTheme resolves attributes from the activity theme.
        if ("day".equals(theme))
        {
            activity.setTheme(2131820554);
            themeManager.hideOverlay();
            contentContainer.setBackgroundColor(Color.WHITE);
            BrowserApplication.nightMode = false;
        }
        else if ("night".equals(theme))
        {
            activity.setTheme(2131820555);
            themeManager.showOverlay();
            showBrightnessDialog();
            contentContainer.setBackgroundColor(Color.BLACK);
            BrowserApplication.nightMode = true;
        }
        ScreenUtil.setNavigationBarColor(activity, BrowserApplication.nightMode);
        applyTheme();
    }

    public void restoreVideoAfterAnimation()
    {
        // Requires a mounted player; with none, setScreenNormal throws. The player flies back from
        // videoButton, and when the animation ends videoPlaying is cleared and secondaryButton
        // becomes visible and clickable.
        videoPlayer.setScreenNormal();

        PanelAnimator.flyBackFromTarget(videoPlayer, (View) videoPlayer.getParent(), this.videoButton, new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                PlaybackSettings.videoPlaying = false;
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
    }

    public void showSearchFromStart()
    {
        // Opens the search layer on page 0.
        showSearchScreen(0);
    }
}
