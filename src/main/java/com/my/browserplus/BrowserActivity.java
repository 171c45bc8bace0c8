/*
 * Hosts the main browser screen and hands touch, key, lifecycle, intent, permission and result
 * callbacks to a BrowserController built in onCreate. That controller is paired with a
 * PhoneBrowserController, which also drives the video player and the menus. onCreate sends the
 * user to SplashActivity when AppConfig.isLoggedIn is false; otherwise it runs the rate and
 * comment prompts, push registration, ad display and SDK setup. A storage change sets AppConfig's
 * storage paths again, re-initialises the database helpers and restarts the controller: a
 * permission grant, a return from request codes 5005–5007, or a stored flag in onResume that no
 * longer matches. EventBus is registered in onStart and unregistered in onDestroy, and it delivers
 * video, notice, bundle and sticky string events on the main thread.
 */
package com.my.browserplus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import cn.jzvd.Jzvd;

import com.google.android.exoplayer2.util.u1486;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.push.HmsMessaging;
import com.tormetra.publiccode.callback.PositionCallback;
import com.tormetra.publiccode.db.CaptchaDbHelper;
import com.tormetra.publiccode.db.CaptchaDbManager;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.noveltranscode.bookmark.BookmarkOpenHelper;
import com.tormetra.publiccode.util.CaptchaHelper;
import com.tormetra.publiccode.util.ClipboardHelper;
import com.tormetra.publiccode.util.PermissionHelper;
import com.tormetra.publiccode.util.RemoteSettings;
import com.tormetra.publiccode.util.SearchTracker;
import com.tormetra.publiccode.util.ServiceHolder;
import com.tormetra.publiccode.util.SettingsStore;
import com.tormetra.publiccode.view.AccountCancellationDialog;
import com.tormetra.publiccode.widget.CacheSeekBar;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.core.controller.ActivityEventListener;
import com.my.browserplus.core.controller.BrowserController;
import com.my.browserplus.core.controller.PhoneBrowserController;
import com.my.browserplus.dao.DatabaseHelper;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.event.BundleEvent;
import com.my.browserplus.event.NotifyEvent;
import com.my.browserplus.event.VideoTaskEvent;
import com.my.browserplus.fragment.HomeFragment;
import com.my.browserplus.listener.ThemeListener;
import com.my.browserplus.utils.AdManager;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.FileUtils;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ScriptLoader;
import com.my.browserplus.utils.ThemeManager;
import com.my.browserplus.view.dialog.ConfirmDialog;
import com.my.browserplus.view.dialog.PermissionDialog;
import com.my.browserplus.webViewVideo.MyJzvdStd;
import com.my.browserplus.webViewVideo.WebVideoSettings;
import com.cy.browser.push.PushTokenUploader;
import com.popapkPlugin.dialog.AdDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.adblockplus.libadblockplus.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import video.download.db.AppServiceHolder;
import video.download.core.db.VideoDbHelper;

/**
 * Main browser screen.
 */
public class BrowserActivity extends UmengStatisticsBaseActivity implements EasyPermissions.PermissionCallbacks, HomeFragment.HomeCallback {

    /**
     * Shown by the callback in showAccountCancellationDialog. The null/isShowing check there stops
     * a second dialog from opening while one is visible. onDestroy cancels it.
     */
    private AccountCancellationDialog loadingDialog;
    /**
     * Created by showRateDialog and cancelled and cleared in onDestroy, so the dialog window does
     * not outlive the activity.
     */
    private ConfirmDialog rateDialog;
    /**
     * Created by showCommentDialog and released in onDestroy in the same way as the other dialogs.
     */
    private ConfirmDialog commentDialog;
    /**
     * Core browser logic; most lifecycle calls are forwarded to it.
     */
    private ActivityEventListener browserController;
    /**
     * Cancelled and cleared in onDestroy together with the other dialogs.
     */
    private PermissionDialog tipDialog;
    /**
     * The presenter created in createCoreController and attached to browserController. The
     * EventBus handlers and onCreate reach the video player, its buttons and the menus through it,
     * so it must be set before onStart registers for events.
     */
    private PhoneBrowserController videoPlayerHelper;
    /**
     * Static, so other classes can reach the instance made in registerWxApi. Each onCreate that
     * passes the login check replaces it.
     */
    public static IWXAPI wxApi;
    /**
     * Static like wxApi, and replaced by initTencent on each onCreate that passes the login check.
     */
    public static Tencent tencent;

    // 防止多次弹窗，记录是否已显示
    private boolean ratePromptShown = false;

    /**
     * Picks one vendor push service from the AppConfig device checks, tested in the order
     * HmsMessaging, MiPushClient, PushClient, HeytapPushManager, so at most one registration runs
     * per call. A device matching none of them registers nothing. onCreate calls this only after
     * PreferenceUtils.isReviewed returns true.
     */
    private void registerPush() {
        if (AppConfig.isHuaweiDevice()) {
            HmsMessaging.getInstance(this).setAutoInitEnabled(true);
        } else if (AppConfig.isXiaomiDevice()) {
            // Registration takes two values read from string resources.
            MiPushClient.registerPush(this, getString(2131755614), getString(2131755615));
        } else if (AppConfig.isVivoDevice()) {
            try {
                // Support is checked before initialize and turnOnPush. Any exception from the SDK
                // is caught and printed, so push setup cannot abort onCreate.
                if (PushClient.getInstance(BrowserActivity.this).isSupport()) {
                    PushClient.getInstance(BrowserActivity.this).initialize();
                    // The result state goes to logPushResult, which reads the registration id when
                    // the state is 0.
                    PushClient.getInstance(BrowserActivity.this).turnOnPush(state -> {
                        logPushResult(state);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AppConfig.isOppoDevice()) {
            try {
                // Registration runs only when HeytapPushManager reports support; the callback
                // below receives the outcome.
                if (HeytapPushManager.isSupportPush(this)) {
                    HeytapPushManager.register(this, getString(2131755634), getString(2131755635), new ICallBackResultService() {
                        @Override
                        public void onRegister(int code, String registerId) {
                            String logString = "onRegister：" + code + "_" + registerId;
                            // On registration, the registerId is passed to PushTokenUploader
                            // together with the stored push city and the value 4. The code
                            // argument is not examined first.
                            PushTokenUploader.uploadPushToken(SettingsStore.getPushCity(BrowserApplication.appContext), registerId, 4);
                        }

                        @Override
                        public void onUnRegister(int code) {

                        }

                        @Override
                        public void onSetPushTime(int code, String msg) {

                        }

                        @Override
                        public void onGetPushStatus(int code, int status) {

                        }

                        @Override
                        public void onGetNotificationStatus(int code, int status) {

                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers a PositionCallback with the ServiceHolder singleton. When onResult receives -1,
     * the controller is told its state is invalid, and half a second later a type-1
     * AccountCancellationDialog opens.
     */
    private void showAccountCancellationDialog() {
        ServiceHolder.getInstance().setConfig(new PositionCallback() {
            private void showLoadingDialog() {
                // Repeated -1 results while the dialog is on screen do not stack dialogs. A
                // dismissed dialog is replaced by a fresh one.
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    AccountCancellationDialog.Builder builder = new AccountCancellationDialog.Builder(BrowserActivity.this);
                    builder.setType(1);
                    loadingDialog = builder.create();
                    loadingDialog.show();
                }
            }

            @Override
            public void onResult(int code) {
                if (code != -1) {
                    if (code == 1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1000L);
                    }
                } else {
                    // The controller is notified first. The dialog is then posted with a 500 ms
                    // delay on a Handler bound to the looper of the thread that calls onResult.
                    browserController.onInvalidState();
                    new Handler().postDelayed(() -> showLoadingDialog(), 500L);
                }
            }
        });
    }

    /**
     * Builds the controller and its PhoneBrowserController presenter as a pair. The presenter is
     * kept in videoPlayerHelper so event handlers can reach the video player directly, and the
     * controller is returned for browserController.
     */
    private BrowserController createCoreController() {
        BrowserController controller = new BrowserController(this);
        videoPlayerHelper = new PhoneBrowserController(this, controller);
        // The presenter gets the controller in its constructor and is then attached back with
        // setPresenter, so each side holds the other.
        controller.setPresenter(videoPlayerHelper);
        return controller;
    }

    /**
     * Creates the IWXAPI instance with the app id from resources, registers the app and stores the
     * result in the static wxApi.
     */
    private void registerWxApi() {
        //通过WXAPIFactory.createWXAPI获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appid), true);
        wxApi.registerApp(getString(R.string.weixin_appid));
    }

    private void initTencent() {
        // Passes the application context rather than the activity, so the static instance does not
        // hold this screen.
        tencent = Tencent.createInstance(getString(2131755680), getApplicationContext());
    }

    /**
     * Decides whether enough time has passed for another rate prompt, using how often it was shown
     * (getDialogTimesNight) and when it was last shown (getCommentDateNight). Counts 0 and 1 are
     * due at once. After that the wait is more than 1.54 days for count 2, 3.54 days for count 3,
     * and 7.54 days from count 4 on. Example: count 3 with the last date four days ago gives 4 >
     * 3.54, so the result is true.
     */
    private boolean isRateDialogDue() {
        int times = PreferenceUtils.getDialogTimesNight(this);
        if (times == 0 || times == 1) return true;

        double interval;
        switch (times) {
            case 2:
                interval = 1.54;
                break;
            case 3:
                interval = 3.54;
                break;
            default:
                interval = 7.54;
                break;
        }

        String last = PreferenceUtils.getCommentDateNight(this);
        // The stored value "0" means no date was recorded yet, so the prompt counts as due.
        if (last.equals("0")) return true;

        return BrowserUtils.daysSince(last) > interval;
    }

    /**
     * When shouldPromptVideo holds, sets the market comment state to 1. That keeps the state below
     * 2, so maybeShowCommentDialog can still offer the comment dialog. onCreate calls this between
     * showRateDialog and maybeShowCommentDialog.
     */
    private void maybeReportUsage() {
        if (shouldPromptVideo()) {
            ConfigStore.getInstance().setMarketCommentState(1);
        }
    }

    /**
     * Resets the video cache for this launch. It picks the directory, empties CacheSeekBar's page
     * list, deletes the directory and then hands the path to the player's cache callback.
     */
    private void initVideoCache() {
        BrowserUtils.setupDownloadConfig(this);
        //设置视频缓存路径
        String pathStr = "";
        try {
            // The external cache directory is preferred; if reading it throws, the internal cache
            // directory is used instead.
            pathStr = getExternalCacheDir() + "/video";
        } catch (Exception e1) {
            pathStr = getCacheDir() + "/video";
        }
        // The static page list is cleared together with the files, so in-memory entries do not
        // refer to deleted data.
        if (CacheSeekBar.cachedPages != null) {
            CacheSeekBar.cachedPages.clear();
        }
        BrowserUtils.deleteDirectory(pathStr);
        // A separate copy is needed because pathStr is reassigned, and a Java anonymous class may
        // only capture effectively final locals.
        String finalPath = pathStr;
        u1486.䏷().ⲥ(new com.google.android.exoplayer2.util.u19bf() {
            @Override
            public String getPath() {
                return finalPath;
            }
        });
    }

    /**
     * 本版本首次运行、评论状态不为 0 且总运行次数超过 4 次时返回 true
     */
    private boolean shouldPromptVideo() {
        // Reads the per-version run count, the total run count and the comment state from
        // ConfigStore. On the first run of a version it also saves the version code that
        // checkVersionUpgrade later compares against. Example: runs 1, state 2 and total 7 give
        // true; runs 2 gives false whatever the rest.
        int state = ConfigStore.getInstance().getMarketCommentState();
        long runs = ConfigStore.getInstance().getAppNewRunNumber();
        int version = getVersionCode();

        // Saving the version here is what makes savedVer non-zero in checkVersionUpgrade.
        if (runs == 1) {
            PreferenceUtils.setVersionCode(this, version);
        }
        long totalRuns = ConfigStore.getInstance().getAppRunNumber();
        return runs == 1 && state != 0 && totalRuns > 4;
    }

    /**
     * Returns the installed versionCode, or 0 when the package manager cannot find the package.
     * checkVersionUpgrade treats a saved 0 as having no baseline.
     */
    private int getVersionCode() {
        String pkg = getPackageName();
        PackageManager pm = getPackageManager();
        int code = 0;
        try {
            code = pm.getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 显示评论提示框
     */
    private void showCommentDialog() {
        // The current time is saved as the comment date before the dialog appears.
        // isOverThirtyDays measures from this date.
        BrowserUtils.showGlobalToast("dialogcomment");
        PreferenceUtils.setCommentDate(this,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        // Both buttons set the market comment state to 3. That fails the state < 2 test in
        // maybeShowCommentDialog, so this path does not offer the dialog again. Confirm opens the
        // store page; cancel opens FeedbackActivity.
        commentDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                BrowserUtils.showGlobalToast("gocomments");
                ConfigStore.getInstance().setMarketCommentState(3);
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(marketIntent);
                    RemoteSettings.sendAppStatistic(BrowserActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                BrowserUtils.showGlobalToast("tucaocomment");
                ConfigStore.getInstance().setMarketCommentState(3);
                Intent fb = new Intent(BrowserActivity.this, FeedbackActivity.class);
                startActivity(fb);
            }
        }, 2131821162);

        commentDialog.setMessage("365度打滚求好评，我们会不断进步的，如果您对此版本有任何意见，可以吐槽我们~~");
        commentDialog.setCancelText("我要吐槽");
        commentDialog.setConfirmText("马上去评分");
        // Not cancelable, so back presses and taps outside the dialog do not dismiss it.
        commentDialog.setCancelable(false);
        commentDialog.show();
        commentDialog.showRootLayout();
        commentDialog.padTitle();
    }

    /**
     * Saves the default display's pixel width and height from DisplayMetrics into preferences.
     */
    private void saveScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        PreferenceUtils.setSysWidth(BrowserActivity.this, dm.widthPixels);
        PreferenceUtils.setSysHeight(BrowserActivity.this, height);
    }

    /**
     * Opens the rate dialog when three conditions hold: the night run counter equals 2,
     * getHasComment is false, and isRateDialogDue agrees.
     */
    private void showRateDialog() {
        int threshold = PreferenceUtils.getRunNumNight(this);
        if (PreferenceUtils.getHasComment(this)) return;

        boolean due = isRateDialogDue();
        if (threshold == 2 && due) {
            // Setting this flag stops maybeShowCommentDialog, which runs later in the same
            // onCreate, from opening a second dialog.
            ratePromptShown = true;
            PreferenceUtils.setCommentDateNight(this, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // Writing 1000 makes the threshold == 2 test fail on later calls until the counter is
            // set back to 2. The showing count is raised so that isRateDialogDue applies the next,
            // longer interval.
            PreferenceUtils.setRunNumNight(this, 1000);
            PreferenceUtils.incrementDialogTimesNight(this);

            rateDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming records a comment, so later showRateDialog calls return at the
                    // getHasComment check.
                    PreferenceUtils.setHasComment(BrowserActivity.this, true);
                    try {
                        BrowserUtils.showGlobalToast("comment");
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(rateIntent);
                        RemoteSettings.sendAppStatistic(BrowserActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    BrowserUtils.showGlobalToast("no_comment");
                    // Declining stores false, which leaves the dialog eligible again once the
                    // counter and the interval allow it.
                    PreferenceUtils.setHasComment(BrowserActivity.this, false);
                }
            }, 2131821162);

            rateDialog.setMessage("给五星10分好评，解锁" + BrowserUtils.getAppLabel(this) + "全部VIP功能");
            rateDialog.setCancelText("不评以后花钱买");
            rateDialog.setConfirmText("去评分免费解锁");
            rateDialog.setCancelable(false);
            rateDialog.show();
        }
    }

    /**
     * 是否超过 30 天
     */
    private boolean isOverThirtyDays() {
        // Returns false when no comment date is stored ("0"), so a user who never saw the comment
        // dialog is not treated as being past 30 days. Example: a date 31 days ago gives 31 > 30,
        // which is true.
        String lastUsed = PreferenceUtils.getCommentDate(this);
        if (lastUsed.equals("0")) return false;
        return BrowserUtils.daysBetween(lastUsed) > 30;
    }

    /**
     * 判断是否升级过版本
     */
    private void checkVersionUpgrade() {
        int savedVer = PreferenceUtils.getVersionCode(this);
        int currentVer = getVersionCode();
        // An upgrade needs a stored version (non-zero) and a higher installed one. For example,
        // saved 40 with current 42 counts; saved 0 never does.
        boolean upgraded = savedVer != 0 && currentVer > savedVer;
        int commentState = ConfigStore.getInstance().getMarketCommentState();
        // A state of 0 is left as it is. Any other state becomes 2 after an upgrade, which blocks
        // the comment dialog (state < 2).
        if (upgraded && commentState != 0) {
            ConfigStore.getInstance().setMarketCommentState(2);
        }

        // An upgrade resets the cycle only when the last comment dialog is more than 30 days old.
        // The new version is saved, the per-version run count is reset and the state goes back to
        // 1, so the dialog can appear again.
        if (!isOverThirtyDays()) return;

        if (upgraded) {
            PreferenceUtils.setVersionCode(this, currentVer);
            ConfigStore.getInstance().resetAppNewRunNumber();
            ConfigStore.getInstance().setMarketCommentState(1);
        }
    }

    /**
     * Because the subscription is sticky, the latest String posted before registration in onStart
     * is delivered when the activity registers. Four commands act on the video player through
     * videoPlayerHelper, and any exception is printed and ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void changeUpLoadViewState(String event) {
        if (event == null) return;
        try {
            if (event.equals("remove_myvideoplayer")) {
                videoPlayerHelper.setNightMode(false);
                videoPlayerHelper.videoButton.setVisibility(View.GONE);
                videoPlayerHelper.secondaryButton.setVisibility(View.GONE);
            } else if (event.equals("change_keepautovideoplayer")) {
                MyJzvdStd videoPlayer = videoPlayerHelper.getVideoPlayer();
                if (videoPlayer != null) videoPlayer.setLeftSuspendAutoPlaying(3);
            } else if (event.equals("change_suspendvideoplayer")) {
                videoPlayerHelper.setNightMode(false);
            } else if (event.equals("gson_SystemUI")) {
                Jzvd jc = videoPlayerHelper.getVideoPlayer();
                // System UI is hidden only when a player exists and its screen field equals 1.
                if (jc != null && jc.screen == 1) {
                    hideSystemUi();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分发触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The controller sees each touch first, and super runs only if the controller returns
        // false. An exception counts as handled, so that event is dropped instead of reaching the
        // views.
        boolean handled;
        try {
            handled = browserController.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            handled = true;
        }
        return handled;
    }

    /**
     * Video task events arrive on the main thread and go to the controller's onBookmarkPicked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isDownloadVideo(VideoTaskEvent event) {
        browserController.onBookmarkPicked(event);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int req, int res, Intent data) {
        try {
            // Codes 5005, 5006 and 5007 come back from storage permission flows; every other code
            // goes to the controller. super is not called.
            if (req == 5005 || req == 5006 || req == 5007) {
                String rs = "onActivityResult：" + req;
                // If storage permissions are still missing, nothing is reconfigured and the
                // controller is not notified.
                if (!BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions)) return;
                BrowserUtils.loadDatabaseData(this);

                PreferenceUtils.setManualStoragePermission(this, true);

                // Restricted storage uses the public Downloads directory as the root; otherwise
                // the external storage root is used, and both end in a separator. Example: root
                // "/storage/emulated/0/" with channelName "x" gives downloadDir
                // "/storage/emulated/0/x/".
                if (com.tormetra.publiccode.util.BrowserUtils.isRestricted(this)) {
                    AppConfig.storageRoot = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)) + File.separator;
                } else {
                    AppConfig.storageRoot = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator;
                }

                AppConfig.packageNameKey = getPackageName();
                // The download, cache and clipboard data directories all point to the same folder
                // under the root.
                AppConfig.downloadDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
                AppConfig.cacheDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
                ClipboardHelper.dataDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;

                BrowserUtils.setupDownloadConfig(this);

                // The same re-initialisation sequence appears in onPermissionsGranted and
                // onResume, so the three copies should be changed together.
                DatabaseHelper.initPackagePath(this);
                DatabaseManager.setHelper(new DatabaseHelper(this));
                BookmarkOpenHelper.init(this);
                com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper.init(new BookmarkOpenHelper(this));
                VideoDbHelper.init(this);
                AppServiceHolder.setDbHelper(new VideoDbHelper(this));
                CaptchaDbManager.init(CaptchaDbHelper.openWithStorage(this, true));
                BrowserUtils.onStoragePermissionGranted(this);

                CaptchaHelper.initDao(this);

                // The controller restarts first and then gets the call tied to the request: 5005
                // calls onStorageGranted, 5006 calls onStart and 5007 calls onStop.
                browserController.onRestart();
                switch (req) {
                    case 5005:
                        browserController.onStorageGranted();
                        break;
                    case 5006:
                        browserController.onStart();
                        break;
                    case 5007:
                        browserController.onStop();
                        break;
                }
            } else {
                browserController.onActivityResult(req, res, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // super runs first, then the controller reacts to the new configuration. Exceptions
            // are printed.
            browserController.onConfigChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set on the application before anything else, including on the path that finishes for the
        // splash screen.
        BrowserApplication.getInstance().browserActivity = this;

        // requestWindowFeature must run before content is added, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs even when the activity is about to hand over to the splash screen.
        initVideoCache();
        String msg = "onCreate: 000_" + AppConfig.isLoggedIn;
        if (!AppConfig.isLoggedIn) {
            Intent spl = new Intent(this, SplashActivity.class);
            Intent i = getIntent();
            if (i != null) {
                String initpage = i.getStringExtra("url");
                if (!TextUtils.isEmpty(initpage)) {
                    if (!initpage.contains("://")) {
                        initpage = "http://" + initpage;
                    }
                    spl.putExtra("url", initpage);
                }
            }
            com.tormetra.publiccode.util.BrowserUtils.startActivitySafely(this, spl);
            finish();
            return;
        }
        BrowserUtils.setOrientation(this, PreferenceUtils.getOriStatus(this));
        // The prompts run only when isAllowedHost is true and isHuaweiChannel is false.
        // showRateDialog must come before maybeShowCommentDialog so that ratePromptShown is set in
        // time.
        if (com.tormetra.publiccode.util.BrowserUtils.isAllowedHost(this)) {
            if (!com.tormetra.publiccode.util.BrowserUtils.isHuaweiChannel(this)) {
                showRateDialog();
                maybeReportUsage();
                maybeShowCommentDialog();
            }
        }
        // The controller and videoPlayerHelper are created here, after the prompts and before
        // every later call that uses them.
        browserController = createCoreController();

        saveScreenSize();
        Intent intent = null;
        // On recreation from saved state a null intent is passed, so the launching intent is
        // handled only on a fresh start.
        if (savedInstanceState == null) {
            intent = getIntent();
        }

        browserController.handleNewIntent(intent);
        // Resets the status bar whenever ThemeManager reports a theme change.
        ThemeManager.getInstance().addListener(new ThemeListener() {
            @Override
            public void onThemeChanged() {
                BrowserUtils.resetStatusBar(BrowserActivity.this);
            }
        });

        PreferenceUtils.setRestoreTag(this, 0);


        showAccountCancellationDialog();
        // Sends an "open" report URL through RetrofitClient when recording of user actions is
        // enabled.
        if (com.tormetra.publiccode.util.AppConfig.isRecordUserActionEnabled(this)) {
            RetrofitClient.download(this, SearchTracker.buildReportUrl(this, "open"));
        }

        BrowserUtils.fetchWebsiteSettings(this);
        new AdDialog(this, 2131231582, 1, null).show();
        videoPlayerHelper.openBrowserMenu(this);
        videoPlayerHelper.openHomeMenu(this);
        browserController.onCreate();
        // Vendor push registration waits until the app is marked as reviewed.
        if (PreferenceUtils.isReviewed(this)) {
            registerPush();
        }
        // When isAdAllowed returns false, a Timer polls every 50 ms starting at once. It stops
        // when adsInitialized becomes true or the count reaches 100, which happens on the run 5000
        // ms after the start. It then cancels itself and shows the splash ad through
        // runOnUiThread, because the Timer callbacks run on the Timer's own thread.
        if (!com.tormetra.publiccode.util.BrowserUtils.isAdAllowed(this)) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                int count = 0;

                @Override
                public void run() {
                    if (BrowserApplication.adsInitialized || count >= 100) {
                        timer.cancel(); // 取消定时器
                        //显示开屏广告
                        runOnUiThread(() -> showAd());
                    }
                    String printstr = "遍历的次数：" + count + "_" + BrowserApplication.adsInitialized;
                    count++;
                }

                private void showAd() {
                    AdManager.getInstance().showSplashAd(BrowserActivity.this, 1);
                }
            }, 0, 50);
        }
        // The IWXAPI and Tencent objects are created last.
        registerWxApi();
        initTencent();
    }

    @Override
    protected void onDestroy() {
        // super runs first, then cleanup in this order: the controller is destroyed (it is null
        // when onCreate redirected), the dialogs are cancelled and cleared, ScriptLoader is reset,
        // the EventBus registration is removed and DatabaseManager is closed.
        super.onDestroy();
        if (browserController != null) {
            browserController.onDestroy();
        }
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (commentDialog != null) {
            commentDialog.cancel();
            commentDialog = null;
        }
        if (rateDialog != null) {
            rateDialog.cancel();
            rateDialog = null;
        }
        //释放
        ScriptLoader.reset();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DatabaseManager.getInstance().close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        try {
            // Same pattern as dispatchTouchEvent: the controller goes first, super is the
            // fallback, and an exception reports the key as consumed.
            consumed = browserController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            consumed = true;
        }
        return consumed;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // setIntent is not called, so getIntent() keeps returning the original launch intent;
            // the new intent goes only to the controller. super is not called.
            browserController.handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        browserController.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int req, @NonNull String[] perms, @NonNull int[] results) {
        super.onRequestPermissionsResult(req, perms, results);
        // Any permission dialog still showing is dismissed first. Codes 5000 and 5005–5007 go to
        // EasyPermissions, which calls back onPermissionsGranted or onPermissionsDenied on this
        // activity; other codes go to the controller.
        if (PermissionHelper.getShowingDialog() != null) {
            PermissionHelper.getShowingDialog().dismiss();
        }
        switch (req) {
            case 5000:
            case 5005:
            case 5006:
            case 5007:
                EasyPermissions.onRequestPermissionsResult(req, perms, results, this);
                break;
            default:
                try {
                    browserController.onRequestPermissionsResult(req, perms, results);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            browserController.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The actual storage permission, compared below with the flag saved the last time storage
        // was configured.
        boolean enabled = BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions);

        // A one-shot flag: it is cleared before the controller restarts, so each time the flag is
        // set causes one restart.
        if (BrowserApplication.proxyEnabled) {
            BrowserApplication.proxyEnabled = false;
            try {
                browserController.onRestart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Storage is reconfigured only when the permission state differs from the saved flag, for
        // example after a grant or revoke in system settings. Without permission the app-specific
        // external files directory is used and packageNameKey becomes "packagename". With
        // permission the roots match onPermissionsGranted, and packageNameKey changes only in the
        // non-restricted branch.
        if (PreferenceUtils.getManualStoragePermission(this) != enabled) {
            BrowserUtils.loadDatabaseData(this);
            PreferenceUtils.setManualStoragePermission(this, enabled);
            if (!enabled) {
                AppConfig.storageRoot = String.valueOf(getExternalFilesDir("")) + File.separator;
                AppConfig.packageNameKey = "packagename";
            } else {
                if (com.tormetra.publiccode.util.BrowserUtils.isRestricted(this)) {
                    AppConfig.storageRoot = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)) + File.separator;
                } else {
                    AppConfig.storageRoot = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator;
                    AppConfig.packageNameKey = getPackageName();
                }
            }

            // tempPngPath is set only here; the two other storage sequences leave it unchanged.
            AppConfig.tempPngPath = AppConfig.storageRoot + "temp.png";
            AppConfig.downloadDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
            AppConfig.cacheDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
            ClipboardHelper.dataDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
            BrowserUtils.setupDownloadConfig(this);
            DatabaseHelper.initPackagePath(this);
            DatabaseManager.setHelper(new DatabaseHelper(this));
            BookmarkOpenHelper.init(this);
            com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper.init(new BookmarkOpenHelper(this));
            VideoDbHelper.init(this);
            AppServiceHolder.setDbHelper(new VideoDbHelper(this));
            CaptchaDbManager.init(CaptchaDbHelper.openWithStorage(this, true));
            BrowserUtils.onStoragePermissionGranted(this);
            CaptchaHelper.initDao(this);
            try {
                browserController.onRestart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The saved orientation is applied again on resume unless web video is full screen,
            // which leaves the player's orientation alone.
            if (!WebVideoSettings.isFullScreen(this)) {
                BrowserUtils.setOrientation(this, PreferenceUtils.getOriStatus(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is not called, so outState holds only what the controller writes into it.
        browserController.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEvent(BundleEvent messageEvent) {
        // For the key "onCkeckVideoUrlReplay", the "videoUrl" string from the bundle is submitted
        // to the controller. Other keys are ignored.
        String key = messageEvent.getKey();
        switch (key) {
            case "onCkeckVideoUrlReplay":
                Bundle replayBundle = messageEvent.getBundle();
                if (replayBundle != null) {
                    String url = replayBundle.getString("videoUrl");
                    browserController.onUrlSubmitted(url);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With the isRegistered guard, the subscription made here survives stop/start and is
        // removed in onDestroy. Sticky events posted earlier arrive at this point, after
        // videoPlayerHelper exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus change, tracked by a stored flag, saves the display width. Every later
        // focus change, whether focus is gained or lost, calls the controller's onSearch.
        if (!PreferenceUtils.isFullFirstOpen(this)) {
            Display display = getWindowManager().getDefaultDisplay();
            PreferenceUtils.setScreenWidth(this, display.getWidth());
            PreferenceUtils.setFullFirstOpen(this, true);
        } else {
            browserController.onSearch();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImageNotice(NotifyEvent event) {
        // Notice events go to the controller's onFirstLaunch.
        browserController.onFirstLaunch();
    }

    @Override
    public void onPermissionsDenied(int req, List<String> perms) {
        // Any denial for a storage code sets the stored storage-permission-state flag to true. For
        // 5006 the controller's onUserLeave runs first, with exceptions printed.
        switch (req) {
            case 5000:
            case 5005:
            case 5007:
                if (!PreferenceUtils.getStoragePermissionState(this)) {
                    PreferenceUtils.setStoragePermissionState(this, true);
                }
                break;
            case 5006:
                try {
                    browserController.onUserLeave();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!PreferenceUtils.getStoragePermissionState(this)) {
                    PreferenceUtils.setStoragePermissionState(this, true);
                }
                break;
        }

    }

    @Override
    public void onPermissionsGranted(int req, List<String> perms) {
        // All four storage codes run the same re-initialisation as onActivityResult. Code 5000
        // gets the restart but no follow-up call in the inner switch. The method returns early
        // when some storage permission is still missing.
        switch (req) {
            case 5000:
            case 5005:
            case 5006:
            case 5007:
                if (!BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions)) return;
                BrowserUtils.loadDatabaseData(this);
                PreferenceUtils.setManualStoragePermission(this, true);

                if (com.tormetra.publiccode.util.BrowserUtils.isRestricted(this)) {
                    AppConfig.storageRoot = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)) + File.separator;
                } else {
                    AppConfig.storageRoot = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator;
                }

                AppConfig.packageNameKey = getPackageName();
                AppConfig.downloadDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
                AppConfig.cacheDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
                ClipboardHelper.dataDir = AppConfig.storageRoot + AppConfig.channelName + File.separator;
                BrowserUtils.setupDownloadConfig(this);
                DatabaseHelper.initPackagePath(this);
                DatabaseManager.setHelper(new DatabaseHelper(this));
                BookmarkOpenHelper.init(this);
                com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper.init(new BookmarkOpenHelper(this));
                VideoDbHelper.init(this);
                AppServiceHolder.setDbHelper(new VideoDbHelper(this));
                CaptchaDbManager.init(CaptchaDbHelper.openWithStorage(this, true));
                BrowserUtils.onStoragePermissionGranted(this);
                CaptchaHelper.initDao(this);
                browserController.onRestart();
                switch (req) {
                    case 5005:
                        browserController.onStorageGranted();
                        break;
                    case 5006:
                        browserController.onStart();
                        break;
                    case 5007:
                        browserController.onStop();
                        break;
                }
                break;
            default:

        }
    }

    /**
     * Hides the system bars when the video player asks for it. API levels 12–18 get one legacy
     * flag value. KitKat and later combine hide-navigation, fullscreen and immersive-sticky, so an
     * edge swipe shows the bars briefly and then hides them again. API 11 and lower are left
     * unchanged.
     */
    public void hideSystemUi() {
        try {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(8);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageEvent(int req, String res) {
        try {
            // HomeFragment callback; the request code and result go to the controller's
            // onPermissionResult.
            browserController.onPermissionResult(req, res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否展示评论弹窗
     */
    void maybeShowCommentDialog() {
        // checkVersionUpgrade runs first because it can change the comment state and reset the run
        // count read next. The dialog opens when no rate prompt was shown this launch, the state
        // is below 2, and the run count is a multiple of 5 under 20, meaning runs 0, 5, 10 or 15.
        checkVersionUpgrade();
        long runs = ConfigStore.getInstance().getAppNewRunNumber();
        int state = ConfigStore.getInstance().getMarketCommentState();
        // 使用 ratePromptShown 防止重复触发
        if (!ratePromptShown && state < 2 && runs % 5 == 0 && runs < 20) {
            showCommentDialog();
        }
    }

    /**
     * Receives the result from turnOnPush. When the state is 0 it also reads the registration id
     * from PushClient.
     */
    private void logPushResult(int state) {
        String logString = "turnOnPush：" + state;
        if (state == 0) {
            String regId = PushClient.getInstance(BrowserActivity.this).getRegId();
            logString += " regId= " + regId;
        }
    }
}
