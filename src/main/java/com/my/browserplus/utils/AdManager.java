/*
 * Decides whether and how to show a launch-time ad in an Activity, choosing between a full-screen
 * interstitial and two splash paths based on a string array of remote config. Control enters at
 * showSplashAd, which stores that array in adConfig. The private loaders read adConfig later, so
 * they depend on showSplashAd having run first. A failed interstitial falls back to loadSplashAd.
 * A timed-out or empty loadToponSplash ad falls back to showSplashFallback, which may try
 * loadGdtSplash and always reports the miss. Splash ads draw into a RelativeLayout placed over the
 * Activity's content view, and each ending path removes that layout again.
 */
package com.my.browserplus.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.CaptchaHelper;
import com.tormetra.publiccode.util.SearchTracker;
import com.tormetra.publiccode.util.SettingsStore;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import org.adblockplus.libadblockplus.R;

/**
 * 广告加载管理器
 */
public class AdManager {
    private String logTag = "adutilstest";
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static AdManager instance;
    /**
     * Reused by loadToponInterstitial while interstitialContext is the same object. It is replaced
     * when a different Context comes in.
     */
    ATInterstitial interstitialAd;
    /**
     * The Context that the current interstitialAd and its listener were built with. It is compared
     * by reference, not with equals.
     */
    private Context interstitialContext;
    /**
     * Holds the latest ad from loadToponSplash. Its listener reads this field rather than a local,
     * so a newer load replaces the object that onAdLoaded checks and shows.
     */
    ATSplashAd splashAd;
    /**
     * Remote config array. Indexes 4, 7, 8 and 10 are read. Entries 7, 8 and 10 are guarded by
     * length checks, but entry 4 is read directly, so the array must hold at least five entries.
     */
    private String[] adConfig;
    // 重置网页 Cookie：what 为 3 时传 0，为 4 时传 1
    private Handler cookieHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a WebView. A wrong type or a null is caught and only printed, and
            // any what other than 3 or 4 does nothing.
            int what = msg.what;
            if (what == 3) {
                try {
                    ((WebView) msg.obj).loadUrl("javascript:resetCookie(0);");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (what == 4) {
                try {
                    ((WebView) msg.obj).loadUrl("javascript:resetCookie(1);");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * The first call creates the instance and later calls return the same object, so adConfig and
     * the cached ads persist between uses.
     */
    public static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    /**
     * Picks the splash path. With at least eight config entries and entry 7 equal to "2" it uses
     * loadToponSplash; otherwise it uses loadGdtSplash. For example, a seven-entry array always
     * goes to loadGdtSplash. It reads adConfig, so showSplashAd must have set it first.
     */
    private void loadSplashAd(final Context con, final int type) {
        if (adConfig.length >= 8) {
            String adconfig = adConfig[7];
            if (adconfig.equals("2")) {
                loadToponSplash(con, type);
                return;
            }
        }
        loadGdtSplash(con, type);
    }

    /**
     * Main entry point. con must be an Activity, because the loaders cast it. The gates run in
     * this order: not reviewed, black mode, or isAdAllowed returning true. Each of them returns
     * before any config is read.
     */
    public void showSplashAd(final Context con, final int type) {
        if (!SettingsStore.isReviewed(con)) return;
        if (AppConfig.isBlackMode(con)) return;
        if (BrowserUtils.isAdAllowed(con)) {
            return;
        }
        adConfig = AppConfig.getSplashConfig(con); // 先获取广告配置
        // Type 5 skips the config checks below and goes straight to the interstitial. If that
        // fails, it falls back to a splash with type 5, for which loadGdtSplash leaves posId
        // empty.
        if (type == 5) {
            loadToponInterstitial(con, type);
            return;
        }
        // When entry 4 equals "5", the attempt is counted but nothing is loaded.
        if (adConfig[4].equals("5")) {
            AppConfig.incrementSplashCount(con);
            return;
        }
        // Otherwise the channel check decides. A match counts the attempt and loads a splash; no
        // match tries the interstitial without incrementing the count.
        if (BrowserUtils.shouldHandleByChannel(con, adConfig)) {
            AppConfig.incrementSplashCount(con);
            loadSplashAd(con, type);
        } else {
            loadToponInterstitial(con, type);
        }
    }

    /**
     * Returns for three hard-coded package names before touching any view. For all others, it adds
     * a full-screen container below the status bar to the Activity content view and shows the ad
     * inside it.
     */
    private void loadGdtSplash(final Context con, final int type) {
        String packageName = con.getPackageName();
        if (packageName.equals("com.moying.browserplus") || packageName.equals("com.sljh.qpbrowser") || packageName.equals("com.tormetra.wbrowser")) {
            return;
        }
        // On API levels below M, the top margin stays 0, so the container starts at the very top
        // of the content view.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarHeight = BrowserUtils.getStatusBarHeight(con);
        }
        final FrameLayout contentView = (FrameLayout) ((Activity) con).getWindow().getDecorView().findViewById(android.R.id.content);
        final RelativeLayout container = new RelativeLayout(con);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = statusBarHeight;
        params.bottomMargin = 0;
        // The container is attached before loading starts. Every path that ends the ad must
        // therefore remove it, or an empty overlay stays on screen.
        contentView.addView(container, params);
        try {
            // Types 1 to 4 map to four string resources. Any other type, such as 5, leaves the id
            // empty.
            String posId = "";
            if (type == 1) {
                posId = con.getString(R.string.gdt_splashid);
            } else if (type == 2) {
                posId = con.getString(R.string.gdt_splashid_30);
            } else if (type == 3) {
                posId = con.getString(R.string.gdt_splashid_webpage);
            } else if (type == 4) {
                posId = con.getString(R.string.gdt_splashid_webpage_read);
            }
            final SplashAD splashAD = new SplashAD(con, posId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    // Both dismissal and no-ad remove the container. removeView on a view that is
                    // no longer attached does nothing.
                    try {
                        contentView.removeView(container);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNoAD(com.qq.e.comm.util.AdError error) {
                    String msg = "loadAdGdt：onNoAD_" + error.getErrorMsg() + "_" + error.getErrorCode();
                    try {
                        contentView.removeView(container);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADPresent() {
                }

                @Override
                public void onADClicked() {
                    // Click reporting runs only when user-action recording is enabled. It records
                    // action 5, then requests a report URL tagged adplatform=gdt and an adtype
                    // label followed by type; type 2, for example, ends in "2".
                    if (AppConfig.isRecordUserActionEnabled(con)) {
                        CaptchaHelper.recordSearchAction(con, 5);
                        String str = SearchTracker.buildReportUrl(con, "click") + "&adplatform=gdt&adtype=开屏" + type;
                        RetrofitClient.download(con, str);
                    }
                }

                // 倒计时毫秒
                @Override
                public void onADTick(long millisUntilFinished) {
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                }

            });
            // 显示开屏广告
            splashAD.showFullScreenAd(container);
        }catch(Exception e){
            e.printStackTrace();
            try {
                contentView.removeView(container);
            } catch (Exception e2) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Builds the interstitial only when none exists or the Context differs by reference, then
     * calls load every time. A successful load shows the ad at once. The listener captures con and
     * type from the call that built it, so a reused instance reports clicks and falls back using
     * those earlier values.
     */
    private void loadToponInterstitial(final Context con, final int type) {
        if (interstitialAd == null || interstitialContext != con) {
            interstitialContext = con;
            String codeId;
            // 华为渠道使用单独的广告位
            boolean isHuawei = BrowserUtils.getChannel(con).equals("huawei") && adConfig != null && !adConfig[4].equals("3");
            // Placement id order: the channel-specific resource when adConfig is set and entry 4
            // is not "3"; otherwise entry 8 when at least nine entries exist; otherwise the
            // default resource. For example, another channel with a nine-entry array uses
            // adConfig[8].
            if (isHuawei) {
                codeId = con.getString(com.my.browserplus.R.string.topon_fullscreenid_huawei);
            } else if (adConfig != null && adConfig.length >= 9) {
                codeId = adConfig[8];
            } else {
                codeId = con.getString(R.string.topon_fullscreenid);
            }
            String msg = "loadTopon_codeId：" + codeId;
            interstitialAd = new ATInterstitial(con, codeId);
            interstitialAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // Shows the ad only if the SDK reports it ready. con is cast to Activity here.
                    if (interstitialAd.isAdReady()) {
                        interstitialAd.show((Activity) con);
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    String msg = "loadToponError：" + adError.getFullErrorInfo();
                    // 插屏加载失败时改为拉取开屏广告
                    loadSplashAd(con, type);
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                    // Same click report as the other listeners, but tagged adplatform=topon.
                    if (AppConfig.isRecordUserActionEnabled(con)) {
                        CaptchaHelper.recordSearchAction(con, 5);
                        String str = SearchTracker.buildReportUrl(con, "click") + "&adplatform=topon&adtype=开屏" + type;
                        RetrofitClient.download(con, str);
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    String msg = "topon_show：" + entity.getAdsourceId() + "_" + entity.getEcpm();
                }


                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                }
            });
        }
        interstitialAd.load();

    }


    /**
     * Unlike loadGdtSplash, this method attaches the container only in onAdLoaded, once the ad is
     * ready. No overlay exists while the ad is loading.
     */
    private void loadToponSplash(final Context con, final int type) {
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarHeight = BrowserUtils.getStatusBarHeight(con);
        }
        final FrameLayout contentView = (FrameLayout) ((Activity) con).getWindow().getDecorView().findViewById(android.R.id.content);
        final RelativeLayout container = new RelativeLayout(con);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = statusBarHeight;
        params.bottomMargin = 0;
        String codeId;
        // The placement id is config entry 10 when the array holds at least eleven entries;
        // otherwise it comes from a resource.
        if (adConfig.length >= 11) {
            codeId = adConfig[10];
        } else {
            codeId = con.getString(com.my.browserplus.R.string.topon_splashid);
        }
        String msg = "splash loadToponSplash_" + codeId;
        // 10 * 1000 is passed as the fetch timeout in milliseconds, after which onAdLoadTimeout
        // runs.
        splashAd = new ATSplashAd(con, codeId, new ATSplashExListener() {
            @Override
            public void onAdLoadTimeout() {
                try {
                    contentView.removeView(container);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Timeout and no-fill both remove the container, which may never have been added,
                // and then hand over to showSplashFallback with the same type.
                showSplashFallback(con, type);
            }

            @Override
            public void onNoAdError(AdError adError) {
                String msg = "onNoAdError---------:" + adError.getDesc();
                try {
                    contentView.removeView(container);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showSplashFallback(con, type);
            }

            @Override
            public void onAdLoaded(boolean b) {
                String msg = "onAdLoaded---------isTimeout:" + b;
                if (splashAd.isAdReady()){
                    // params carries the status-bar top margin that was computed before loading.
                    contentView.addView(container, params);
                    splashAd.show((Activity)con, container);
                }
            }

            @Override
            public void onAdShow(ATAdInfo info) {
                String msg = "onAdShow:\n" + info.toString();
            }
            @Override
            public void onAdClick(ATAdInfo info) {
                String msg = "onAdClick:\n" + info.toString();
                if (AppConfig.isRecordUserActionEnabled(con)) {
                    CaptchaHelper.recordSearchAction(con, 5);
                    String str = SearchTracker.buildReportUrl(con, "click") + "&adplatform=topon&adtype=开屏" + type;
                    RetrofitClient.download(con, str);
                }
            }

            @Override
            public void onAdDismiss(ATAdInfo info, ATSplashAdExtraInfo splashAdExtraInfo) {
                try {
                    contentView.removeView(container);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo info, boolean status) {
                String msg = "onDeeplinkCallback:" + info.toString() + "--status:" + status;
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo info, ATNetworkConfirmInfo networkConfirmInfo) {

            }
        }, 10 * 1000, "");

        splashAd.loadAd();
    }


    public void release() {

    }

    /**
     * Runs after a loadToponSplash timeout or no-fill. For special browsers it first tries
     * loadGdtSplash. In every case it then requests a no-fill report; for example, type 3 in
     * package p gives logUrl plus "splashadnofill?adtype=3&browsertype=p". Request errors are only
     * printed.
     */
    private void showSplashFallback(Context context, int type){
        if (BrowserUtils.isSpecialBrowser(context)) {
            loadGdtSplash(context, type);
        }
        // 统计没填充的次数
        try {
            String url = BrowserUtils.logUrl + "splashadnofill?adtype=" + type + "&browsertype=" + context.getPackageName();
            RetrofitClient.download(context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
