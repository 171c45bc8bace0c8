/*
 * Sets up process-wide state when the app starts: it sets up the WebView, the download path and
 * the version flag. It also registers activity callbacks that track whether the app is in the
 * foreground, and starts the adblock engine, ads and analytics SDKs. Most state lives in public
 * static fields that other code reads after onCreate has run. A static Handler seeds or updates
 * shortcut labels in the database from shortcutList and then sends a refresh broadcast. A local
 * broadcast receiver either rebuilds the adblock engine or shows a download dialog over the
 * current screen.
 */
package com.my.browserplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.bumptech.glide.request.target.ViewTarget;
import com.tormetra.publiccode.UserAgreementActivity;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.AppStateReporter;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.ClipboardHelper;
import com.tormetra.publiccode.util.FileUtils;
import com.tormetra.publiccode.util.PermissionHelper;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.BookEntity;
import com.my.browserplus.entity.ChapterEntity2;
import com.my.browserplus.utils.ConfigLoader;
import com.my.browserplus.utils.PreferenceUtils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.adblockplus.libadblockplus.HttpClient;
import org.adblockplus.libadblockplus.R;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

/**
 * Application subclass whose single instance is stored in the static instance field during
 * onCreate.
 */
public class BrowserApplication extends Application{

    public static Context appContext;
    /**
     * Set only by initAdblock, and only when both native files exist and AdblockHelper is not yet
     * initialized; until then it stays null.
     */
    public static AdblockEngineProvider adblockProvider;
    public static boolean splashShown = false;
    public static boolean homeShown = true;
    public static boolean firstRun=false;
    public static boolean fullScreenMode = false;
    public static int loadMode = 2;
    private SharedPreferences prefs;
    /**
     * 全局可用的DownloadManager.
     */
    @SuppressLint("StaticFieldLeak")
    public static DownloadManager downloadManager;

    /**
     * 广告是否初始化完成
     */
    public static boolean adsInitialized = false;
    public static boolean nightMode = false;
    public static boolean debugMode = false;
    public static boolean networkAvailable = false;

    public static boolean cleanupDone = false;

    public static boolean notificationsEnabled;

    public static boolean proxyEnabled;
    public static float storageFreeMb;
    public static String storagePath   = "";
    public static boolean offlineMode   = false;
    public static boolean adMarkingMode     = false;
    public static boolean searchScreenVisible;

    /**
     * Lifecycle state set by the callbacks: 0 before any background transition, 1 after all
     * counted activities stop, 2 when an activity resumes while the value is 1.
     */
    public static int appState = 0;
    public static boolean browserForeground = false;
    public static String[] colorPalette = {"#f64747", "#f6ba47", "#4bb466", "#36b7aa", "#46a3dc", "#7b59a3"};

    public static String versionName = null;

    /**
     * The builder below disables the engine by default, so this listener is what turns filtering
     * on as soon as an engine is created.
     */
    public static final AdblockEngineProvider.EngineCreatedListener engineCreatedListener = adblockEngine -> {
        adblockEngine.setEnabled(true);
    };

    public static final AdblockEngineProvider.EngineDisposedListener engineDisposedListener = new AdblockEngineProvider.EngineDisposedListener() {
        @Override
        public void onAdblockEngineDisposed() {
        }
    };

    /**
     * Assigned in onCreate after the early class loads, so getInstance returns null before that
     * point.
     */
    private static BrowserApplication instance;

    /**
     * Last resumed activity other than the splash or agreement screens; LocalReceiver uses it as
     * the dialog host and it is not cleared on pause.
     */
    private Activity resumedActivity = null;

    /**
     * Compared against the "filetype" extra in LocalReceiver to pick the adblock-rebuild branch
     * instead of the dialog.
     */
    private final int exitRequestCode = 5002;

    /**
     * Counts started activities, excluding SplashActivity and UserAgreementActivity, so that
     * reaching zero means the app went to the background.
     */
    int startedActivityCount = 0;

    public com.my.browserplus.BrowserActivity browserActivity;

    @SuppressLint("HandlerLeak")
    public static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no database nothing is written and no refresh broadcast is sent.
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db != null){
                BrowserDao dao = new BrowserDao(db, BrowserApplication.getInstance());
                switch (msg.what) {
                    // Message 100 copies shortcutList into the top-label table: it inserts rows if
                    // the table is empty and otherwise updates the existing ones.
                    case 100:
                        ArrayList<ChapterEntity2> labelList = dao.getTopLabels();
                        // Each BookEntity field maps onto a label field; the title must hold an
                        // integer string because it becomes the word count.
                        if(labelList.size()==0){
                            for (int i=0;i<shortcutList.size();i++){
                                ChapterEntity2 label = new ChapterEntity2();
                                label.setContent(shortcutList.get(i).getAuthor());
                                label.setHash(shortcutList.get(i).getStatus());
                                label.setTag(shortcutList.get(i).getCoverUrl());
                                label.setChapterUrl(shortcutList.get(i).getIntro());
                                label.setChapterName(shortcutList.get(i).getCategory());
                                label.setWordCount(Integer.parseInt(shortcutList.get(i).getTitle()));
                                dao.saveTopLabel(label);
                            }
                        }else {
                            ArrayList<String> urls = new ArrayList<String>();
                            // The loop breaks at the first label with a non-null chapter URL, so
                            // urls holds at most one entry and only acts as a flag that some label
                            // has a URL.
                            for (int i = 0;i<labelList.size();i++) {
                                if (labelList.get(i).getChapterUrl() != null) {
                                    urls.add(labelList.get(i).getChapterUrl());
                                    break;
                                }
                            }
                            if (urls.size() > 0) {
                                for (int i = 0;i<shortcutList.size();i++){
                                    String author = shortcutList.get(i).getAuthor();
                                    dao.updateLabel(shortcutList.get(i).getStatus(),author,shortcutList.get(i).getCoverUrl(),shortcutList.get(i).getIntro(),Integer.parseInt(shortcutList.get(i).getTitle()));
                                }
                            }
                        }
                        // Sent after either branch so listeners reload labels from the database.
                        Intent ints = new Intent();
                        ints.setAction("com.tormetra.label.refresh.jia");
                        BrowserApplication.appContext.sendBroadcast(ints);
                        break;
                }
            }
        }
    };

    /**
     * Source list read by messageHandler on message 100; it starts empty, and with an empty list
     * nothing is inserted or updated.
     */
    public static List<BookEntity> shortcutList = new ArrayList<>();

    public static BrowserApplication getInstance() {
        return instance;
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Splash and agreement screens are excluded so the permission check runs only on
                // the main screens.
                if (activity instanceof SplashActivity || activity instanceof UserAgreementActivity) return;

                // If the user granted permissions before but the storage permissions are now
                // missing, the whole process exits.
                boolean havePermission = PreferenceUtils.getHavePermission(activity);
                if (havePermission) {
                    if (!com.my.browserplus.utils.BrowserUtils.hasPermissions(activity, PermissionHelper.storagePermissions)){
                        System.exit(0);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof SplashActivity || activity instanceof UserAgreementActivity) return;
                startedActivityCount++;
            }



            @Override
            public void onActivityResumed(Activity activity) {
                if (!(activity instanceof SplashActivity) && !(activity instanceof UserAgreementActivity)) {
                    resumedActivity = activity;
                    if (appState == 1) {
                        appState = 2;//从后台到前台
                    }
                    String app_state = "app进入到前台_"+appState;
                }
                // Any non-browser resume, including the splash screen, resets the flag to false.
                if (activity instanceof BrowserActivity) {
                    browserForeground = true;
                } else {
                    browserForeground = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }
            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof SplashActivity || activity instanceof UserAgreementActivity) return;
                // Stops are skipped for the same excluded activities as starts, which keeps the
                // count balanced.
                startedActivityCount--;
                //启动的活动数为0时，app进入后台
                if (startedActivityCount == 0) {
                    // At zero it reports the background transition, records the pause time and
                    // clears the stored clipboard text.
                    AppStateReporter.getInstance(getInstance()).onAppBackground(activity.getPackageName());
                    PreferenceUtils.recordPauseTime(activity);
                    appState = 1;//从前台到后台
                    String appstates = "app退出到后台_"+appState;
                    ClipboardHelper.clipboardText = null;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        });
    }

    private void initAds() {
        // adsInitialized becomes true only in onSuccess; a failure leaves it false.
        ATSDK.init(this, getString(R.string.ad_appid), getString(R.string.ad_appkey), null, new ATSDKInitListener() {
            @Override
            public void onSuccess() {
                adsInitialized = true;
            }

            @Override
            public void onFail(String s) {

            }
        });
        // Runs right after ATSDK.init is issued, whatever its outcome.
        GDTAdSdk.init(this,getString(R.string.gdt_appid));
    }

    /**
     * Delegates to initAdblock. After LocalReceiver calls AdblockHelper.deinit, this creates a new
     * provider because isInit is then false.
     */
    static void shutdownAdblock() {

        initAdblock();
    }

    private boolean isMiuiDevice() {
        boolean isMiuiDevice = false;
        String model = com.my.browserplus.utils.BrowserUtils.getDeviceModel();
        // A plain substring test on the model string, so any model containing "MI", such as "MI
        // 8", counts.
        if(model.contains("MI")){
            isMiuiDevice = true;
        }
        return isMiuiDevice;
    }

    private static void initAdblock() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String cpu = "当前手机的架cpu架构"+Build.CPU_ABI;
            File fileSo = appContext.getDir("libs", Context.MODE_PRIVATE);
            File dir = appContext.getDir("adblock", Context.MODE_PRIVATE);
            //需要 libadblockplus-jni.so 和 patterns.ini 两个文件
            HttpClient.soUrl = fileSo.getAbsolutePath() + "/libadblockplus-jni.so";
            String patternsPath = dir.getAbsolutePath() + "/patterns.ini";
            // Both the native library and patterns.ini must already be present; otherwise no
            // engine is set up and adblockProvider keeps its previous value.
            if (!new File(HttpClient.soUrl).exists() || !new File(patternsPath).exists()) {
                return;
            }
            final String basePath = dir.getAbsolutePath();
            // getDir normally creates the directory already; mkdirs is a second guard.
            if (!new File(basePath).exists()) {
                new File(basePath).mkdirs();
            }
//拷贝assets文件夹中的prefs.json文件到本地file目录中
            FileUtils.copyAsset(appContext, basePath, "prefs.json");

            // The guard keeps repeated calls from building a second provider. The preload map is
            // empty, and retain(true) holds the provider so the engine stays alive.
            if (!AdblockHelper.get().isInit()) {
                HashMap<String, Integer> preloadSubscriptions = new HashMap<String, Integer>();
                adblockProvider = AdblockHelper.get().init(appContext, basePath, "ADBLOCK")
                        .preloadSubscriptions("ADBLOCK_PRELOAD", preloadSubscriptions)
                        .addEngineCreatedListener(engineCreatedListener)
                        .addEngineDisposedListener(engineDisposedListener)
                        .setDisabledByDefault()
                        .getProvider();
                adblockProvider.retain(true);
            }
        }
    }

    /**
     * prefs is assigned on the last line of onCreate, so it is unset until onCreate finishes.
     */
    public static SharedPreferences getPrefs() {
        return getInstance().prefs;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // From Android P on, WebView data directories cannot be shared between processes, so each
        // non-default process gets its own suffix based on its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();

            if (!getPackageName().equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Must run in attachBaseContext so secondary dex classes are available before onCreate.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the class loads, the download manager and the helpers below all read
        // appContext.
        appContext = getApplicationContext();
        try {
            // Forces these classes to load and initialize now; a failure is only reported and
            // startup continues.
            Class<?> share = Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {
            AnalyticsReporter.reportThrowable(appContext, e);
        }
        try {
            Class<?> sender = Class.forName("com.my.browserplus.view.HistoryView");
        } catch (Throwable e) {
            AnalyticsReporter.reportThrowable(appContext, e);
        }
        instance = this;
        downloadManager = (DownloadManager) BrowserApplication.appContext
                .getSystemService(Context.DOWNLOAD_SERVICE);

        CookieSyncManager.createInstance( BrowserApplication.appContext);
        WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());

        String deviceVersion = android.os.Build.VERSION.RELEASE;
        int sdkVersion = com.my.browserplus.utils.BrowserUtils.getSdkVersion();
        // getTotalMemory returns kB from /proc/meminfo, so below about 850 MB the flag is set to
        // false. Otherwise it is set to false only for 4.4.2, for 4.4.4 on "MI" models, or for SDK
        // levels at or below 15; in all other cases it is left unchanged.
        if (getTotalMemory() < 850000) {
            PreferenceUtils.setVersionFlag( BrowserApplication.appContext, false);
        }else {
            if(deviceVersion.equals("4.4.2")) {
                PreferenceUtils.setVersionFlag( BrowserApplication.appContext, false);
            }else if(deviceVersion.equals("4.4.4") && isMiuiDevice()) {
                PreferenceUtils.setVersionFlag( BrowserApplication.appContext, false);
            }else if(sdkVersion <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                PreferenceUtils.setVersionFlag( BrowserApplication.appContext, false);
            }
        }
        //注册广播
        IntentFilter localIntentFilter = new IntentFilter();
        // The receiver is registered with LocalBroadcastManager, so it only gets broadcasts sent
        // inside this app.
        localIntentFilter.addAction("MY_NEW_LIFEFORM");
        LocalBroadcastManager.getInstance(BrowserApplication.this).registerReceiver(new LocalReceiver(), localIntentFilter );

        ConfigLoader provider = new ConfigLoader(this);
        Bundle bundle = provider.getStorageInfo();
        // A free value of exactly 0 selects download position 2 and the root-plus-channel temp
        // path. Otherwise the storage path is used only when the saved position is 3.
        storageFreeMb = bundle.getFloat("count");
        // A null or empty result is replaced with "" so that string concatenation below never
        // produces "null".
        if (TextUtils.isEmpty(storagePath = bundle.getString("result"))) {
            storagePath = "";
        }
        if (storageFreeMb == 0f) {
            PreferenceUtils.setDownloadPosition( BrowserApplication.appContext, 2);
            com.my.browserplus.utils.AppConfig.tempPath = com.my.browserplus.utils.AppConfig.storageRoot + com.my.browserplus.utils.AppConfig.channelName + File.separator;
        } else {
            if (PreferenceUtils.getDownloadPosition( BrowserApplication.appContext) == 3) {
                com.my.browserplus.utils.AppConfig.tempPath = storagePath + com.my.browserplus.utils.AppConfig.androidDownloadDir;
            }else {
                com.my.browserplus.utils.AppConfig.tempPath = com.my.browserplus.utils.AppConfig.storageRoot + com.my.browserplus.utils.AppConfig.channelName + File.separator;
            }
        }

        try {
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
            // If the lookup fails, versionName stays null.
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerLifecycleCallbacks();
        // preInit runs on every start; the full UMConfigure.init happens only in initSdks.
        UMConfigure.preInit(this, getString(R.string.umeng_id), BrowserUtils.getChannel(this));

        // The SDKs start here only when AppConfig.isPrivateStartCounts returns true; initSdks is
        // public so it can also be called later.
        if (AppConfig.isPrivateStartCounts(this)) {
            initSdks();
        }
        ViewTarget.setTagId(2131362786);
        prefs = getSharedPreferences("CONFIG", MODE_PRIVATE);
    }
    public boolean isNightMode() {
        return nightMode;
    }
    /**
     * Starts adblock, then ads, then analytics. Ads are initialized only when
     * BrowserUtils.isAdAllowed returns false.
     */
    public void initSdks() {

        initAdblock();

        if (!BrowserUtils.isAdAllowed(appContext)){
            initAds();
        }
        UMConfigure.init(this, getString(R.string.umeng_id), BrowserUtils.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * 获取总内存
     */
    public long getTotalMemory() {
        final String memInfoFile = "/proc/meminfo";
        // Default used if reading the file throws IOException, which is above the 850000 threshold
        // in onCreate.
        int totalMem = 1000000;
        try {
            FileReader fr = new FileReader(memInfoFile);
            BufferedReader br = new BufferedReader(fr, 8192);
            String memTotalLine = br.readLine();
            // The first line looks like "MemTotal:  3844524 kB"; splitting on whitespace gives the
            // kB number at index 1, here 3844524.
            totalMem = Integer.valueOf(memTotalLine.split("\\s+")[1]);
        } catch (IOException e) {

        }
        return totalMem;
    }
    /**
     * Inner class so it can read resumedActivity and exitRequestCode from the application
     * instance.
     */
    public class LocalReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String filename = intent.getStringExtra("filename");
            String filepath = intent.getStringExtra("filepath");
            // A missing extra defaults to 0, which leads to the dialog branch.
            int filetype = intent.getIntExtra("filetype", 0);
            // Value 5002 tears down the current adblock helper and builds a new one through
            // shutdownAdblock.
            if (filetype == exitRequestCode) {
                if (AdblockHelper.get().isInit()) {
                    AdblockHelper.deinit();
                }
                shutdownAdblock();
            }else {
                // 如果当前在下载或浏览器界面，则弹出窗口
                if (resumedActivity != null && (resumedActivity instanceof DownloadManagerActivity || resumedActivity instanceof BrowserActivity))
                {
                    BrowserUtils.showDialog(resumedActivity, filename, filepath, filetype);
                }
            }
        }
    }
}
