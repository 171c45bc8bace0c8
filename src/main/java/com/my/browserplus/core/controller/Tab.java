package com.my.browserplus.core.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.UploadAdActivity;

import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.PageState;
import com.my.browserplus.entity.ScriptEntity;
import com.my.browserplus.fragment.HomeFragment;
import com.my.browserplus.fragment.NovelReaderFragment;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ScriptLoader;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.view.dialog.DownloadDialog;
import com.my.browserplus.webViewVideo.VideoHistoryDao;
import com.my.browserplus.webViewVideo.WebVideBean;
import com.my.browserplus.webViewVideo.WebVideoSettings;
import com.my.browserplus.yuedu.page.PageView;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.noveltranscode.FictionConfig;
import com.tormetra.publiccode.noveltranscode.FictionParser;
import com.tormetra.publiccode.noveltranscode.PackageCheck;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.ExternalLinkHandler;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;
import com.tormetra.publiccode.util.SettingsStore;
import com.tormetra.publiccode.view.ConvertDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个标签页：网页、主页（HomeFragment）和阅读模式页放在同一个 ViewFlipper 里。
 */
public class Tab {
    /**
     * Counts live tabs. It goes up in every constructor and down only in removeFragment, so a tab
     * dropped without removeFragment stays counted.
     */
    public static int tabCount;

    public BrowserWebView webView;
    public boolean isVideoReplay;
    public boolean playingVideo;

    private final BrowserController controller;
    private final ViewFlipper viewFlipper;
    private final FrameLayout homeContainer;
    private final FrameLayout webContainer;
    private HomeFragment homeFragment;
    private PageView pageView;
    private FictionBean fictionBean;
    private final PageState loadState;
    private final PageInfo pageInfo = new PageInfo();
    private String restoreUrl;
    private boolean toolbarHidden;
    private boolean videoShown;
    private String novelUrl;

    public static class PageInfo {
        public boolean isHomePage;
        public boolean isErrorPage;
        public String title;
        public String url;
    }

    /**
     * The home container must stay child 0 and the web container child 1, because
     * setDisplayedChild(0) and setDisplayedChild(1) elsewhere rely on that order. An empty url
     * opens on the home page. With focus the url loads at once. Otherwise it is only remembered,
     * and restoreState loads it when the tab resumes.
     */
    public Tab(BrowserController controller, String url, boolean focus) {
        this.controller = controller;
        tabCount++;
        FragmentActivity activity = (FragmentActivity) controller.getActivity();
        loadState = new PageState(activity, false, url, null);
        viewFlipper = new ViewFlipper(activity);
        homeContainer = new FrameLayout(activity);
        // The HomeFragment is added by container id in showHome, so the container needs an id
        // before that.
        homeContainer.setId(View.generateViewId());
        webContainer = new FrameLayout(activity);
        viewFlipper.addView(homeContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        viewFlipper.addView(webContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView = controller.getWebViewFactory().getWebView();
        // The user agent is set before any load, so the first request already carries it.
        setUserAgentMode(PreferenceUtils.getUaStatus(activity));
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        // 网页发起的文件下载：确认后交给下载服务
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) ->
                DownloadDialog.show(activity, () -> startDownload(downloadUrl, contentDisposition)));
        // Injected scripts reach PageBridge under the name window.toApp.
        webView.addJavascriptInterface(new PageBridge(), "toApp");
        ui().getBrowserMenu().addNovelInfo();
        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The active match index is zero-based: the 3rd of 7 matches shows "3/7", and no match
        // shows "0/0".
        webView.setFindListener((active, matches, done) ->
                controller.setStatusText(matches > 0, matches > 0 ? (active + 1) + "/" + matches : "0/0"));
        webView.setOnLongClickListener(v -> {
            WebView.HitTestResult hit = webView.getHitTestResult();
            boolean image = hit.getType() == WebView.HitTestResult.IMAGE_TYPE
                    || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
            // Only image and link hits open the item menu. Returning false leaves every other long
            // press to the WebView.
            if (!image && hit.getType() != WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                return false;
            }
            // For an image, the extra is passed as both image and link. The last argument is 1 for
            // an image and 0 for a plain link.
            ui().showItemMenu(webView, image ? hit.getExtra() : null, hit.getExtra(), image ? 1 : 0);
            return true;
        });
        if (TextUtils.isEmpty(url)) {
            pageInfo.isHomePage = true;
        } else if (focus) {
            loadUrl(url, null);
        } else {
            restoreUrl = url;
            loadState.url = url;
            pageInfo.url = url;
        }
    }

    private void startDownload(String url, String contentDisposition) {
        final DownloadEntity entity = new DownloadEntity();
        entity.Url = url;
        entity.FileName = BrowserUtils.getFileName(url, contentDisposition);
        final Context context = controller.getActivity().getApplicationContext();
        Intent intent = new Intent(context, DownloadService.class);
        // From API 26 a background app may only start a service through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        // The binding exists only to hand over the task and is dropped right away. The service
        // keeps running because it was started above.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((DownloadService.DownloadBinder) service).getDownloadManager().startTask(entity, context);
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private BrowserUiCallback ui() {
        return controller.getUiCallback();
    }

    // 前台才真正加载后台打开的网址
    public void restoreState() {
        // restoreUrl is cleared before loading, so repeated resumes load it only once.
        if (restoreUrl != null) {
            String url = restoreUrl;
            restoreUrl = null;
            loadUrl(url, null);
        }
    }

    public void resume() {
        restoreState();
        webView.onResume();
    }

    void pause() {
        webView.onPause();
    }

    public void loadUrl(String url, Map<String, String> headers) {
        // An empty url is ignored. A load also cancels a pending background restore.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        restoreUrl = null;
        pageInfo.isHomePage = false;
        pageInfo.url = url;
        loadState.url = url;
        // Flip to the web child before hiding the home fragment, so the tab never shows an empty
        // home container.
        viewFlipper.setDisplayedChild(1);
        detachHome(homeFragment);
        webView.loadUrl(url, headers);
        if (isActive()) {
            BrowserApplication.homeShown = false; // 网页盖住了主页（BrowserPageController.onTabPinned 同此）
            ui().onTabOpened(this);
        }
    }

    public void openUrl(String url, Map<String, String> headers) {
        loadUrl(url, headers);
    }

    // 在播放器里重新播放本页的视频（切换悬浮/页内播放、回到有播放记录的网页时）
    public void loadVideoUrl(String url) {
        playVideo(url);
    }

    public void showHome() {
        pageInfo.isHomePage = true;
        viewFlipper.setDisplayedChild(0);
        FragmentActivity activity = (FragmentActivity) controller.getActivity();
        // The first call adds the fragment. The tag includes hashCode so the home fragments of
        // several tabs don't share a tag. Later calls only show it again.
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance(controller, this);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(homeContainer.getId(), homeFragment, "home" + hashCode()).commitAllowingStateLoss();
        } else {
            attachHome(homeFragment);
        }
        if (isActive()) {
            ui().onTabOpened(this);
        }
    }

    public void attachHome(HomeFragment fragment) {
        if (fragment != null) {
            homeFragment = fragment;
        }
        // The fragment is shown only while this tab is on its home page. Attaching it while a web
        // page is up leaves it hidden.
        if (homeFragment != null && isHomeShown()) {
            ((FragmentActivity) controller.getActivity()).getSupportFragmentManager().beginTransaction()
                    .show(homeFragment).commitAllowingStateLoss();
        }
    }

    public void detachHome(HomeFragment fragment) {
        // Only a fragment that is added and visible gets hidden. commitAllowingStateLoss lets this
        // run after the activity saved its state, but then the change is not restored with it.
        if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
            ((FragmentActivity) controller.getActivity()).getSupportFragmentManager().beginTransaction()
                    .hide(fragment).commitAllowingStateLoss();
        }
    }

    public void setHomeFragment(Fragment fragment) {
        if (fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        }
    }

    /**
     * Tears down the tab: removes the home fragment, decrements tabCount, detaches the flipper and
     * destroys the WebView. The tab can't load anything afterwards, so call this once per tab.
     */
    public void removeFragment(Fragment fragment) {
        Fragment home = fragment != null ? fragment : homeFragment;
        if (home != null && home.isAdded()) {
            ((FragmentActivity) controller.getActivity()).getSupportFragmentManager().beginTransaction()
                    .remove(home).commitAllowingStateLoss();
        }
        homeFragment = null;
        tabCount--;
        ViewGroup parent = (ViewGroup) viewFlipper.getParent();
        if (parent != null) {
            parent.removeView(viewFlipper);
        }
        // The view is detached from its parent before the WebView is destroyed.
        webView.destroy();
    }

    public boolean isActive() {
        return controller.getTabManager().getCurrentTab() == this;
    }

    public boolean isHomeShown() {
        return pageInfo.isHomePage;
    }

    public boolean isHome() {
        return isHomeShown();
    }

    public boolean isIndexPage() {
        return isHomeShown();
    }

    public boolean isHomeVisible() {
        // True when the home page covers a page the WebView still holds, which load() can return
        // to without reloading.
        return isHomeShown() && webView.getUrl() != null;
    }

    public boolean isBlank() {
        return isHomeShown() || TextUtils.isEmpty(getUrl());
    }

    public boolean isReady() {
        return webView != null;
    }

    public boolean isSingleTab() {
        return controller.getTabManager().getTabCount() <= 1;
    }

    public PageState getLoadState() {
        return loadState;
    }

    public PageInfo getPageInfo() {
        pageInfo.title = getTitle();
        return pageInfo;
    }

    public String getUrl() {
        // The home page reports an empty url. Before the WebView has a url (a tab opened in the
        // background), this returns the last requested url.
        if (isHomeShown()) {
            return "";
        }
        String url = webView.getUrl();
        return url != null ? url : pageInfo.url;
    }

    public String getCurrentUrl() {
        return getUrl();
    }

    public String getPageUrl() {
        return getUrl();
    }

    public String getTitle() {
        if (isHomeShown()) {
            return "";
        }
        // The title falls back in order: the title from onReceivedTitle, then the WebView's title,
        // then the url.
        String title = TextUtils.isEmpty(loadState.pageTitle) ? webView.getTitle() : loadState.pageTitle;
        return TextUtils.isEmpty(title) ? getUrl() : title;
    }

    public int getProgress() {
        return loadState.progress;
    }

    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    public PageView getContentView() {
        return getPageView();
    }

    public Bitmap getThumbnail() {
        View view = viewFlipper.getCurrentView();
        // Returns null before layout. A 1080×1920 view gives a 540×960 RGB_565 bitmap at 2 bytes
        // per pixel, about 1 MB.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth() / 2, view.getHeight() / 2, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(0.5f, 0.5f);
        view.draw(canvas);
        return bitmap;
    }

    // 返回：网页能后退则后退，否则回到主页
    public void close() {
        if (webView.canGoBack() && !isHomeShown()) {
            webView.goBack();
        } else {
            showHome();
        }
    }

    // 主页上已无可后退的内容
    public boolean canGoBack() {
        return isHomeShown();
    }

    public void activate() {
        // Goes back one page when possible. Otherwise it shows home, which does nothing if home is
        // already shown.
        if (isHomeShown() || !webView.canGoBack()) {
            if (!isHomeShown()) {
                showHome();
            }
        } else {
            webView.goBack();
        }
    }

    public void load() {
        // From home, this returns to the page still in the WebView without reloading it. Otherwise
        // it moves forward in history.
        if (isHomeShown() && webView.getUrl() != null) {
            pageInfo.isHomePage = false;
            viewFlipper.setDisplayedChild(1);
            detachHome(homeFragment);
            ui().onTabOpened(this);
        } else if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void onHomePageSelected() {
        activate();
        refresh();
    }

    public void onReaderPageSelected() {
        load();
    }

    public void refreshReaderPage() {
        refresh();
    }

    public void refresh() {
        if (isActive()) {
            ui().onTabStateChanged(this, false);
            ui().updateNavigation();
        }
    }

    public void reload() {
        if (!isHomeShown()) {
            webView.reload();
        }
    }

    // 夜间模式下网页也用深色
    public void refreshTheme() {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(webView.getSettings(), BrowserApplication.nightMode
                    ? WebSettingsCompat.FORCE_DARK_ON : WebSettingsCompat.FORCE_DARK_OFF);
        }
    }

    public void setToolbarHidden(boolean hidden) {
        toolbarHidden = hidden;
    }

    public void setUserAgentMode(int mode) {
        // Mode 2 selects the desktop user agent. Any other value uses the other string from
        // BrowserUtils.
        webView.getSettings().setUserAgentString(mode == 2
                ? BrowserUtils.getPcUserAgent(controller.getActivity())
                : BrowserUtils.getHuaweiUserAgent(controller.getActivity()));
    }

    public void showVideo() {
        videoShown = true;
    }

    public void hideVideo() {
        videoShown = false;
        playingVideo = false;
    }

    public void pauseVideo() {
        if (webView.getMyJzvdStd() != null) {
            webView.getMyJzvdStd().pauseVideo();
        }
    }

    public void suspendVideo() {
        pauseVideo();
    }

    public void playVideo(String url) {
        // An empty or null url does nothing. This covers a page with no recorded video.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("videoUrl", url);
        bundle.putBoolean("autoPlay", true);
        ui().saveState(bundle);
    }

    public void showVideoPage(String url) {
        playVideo(url);
    }

    public boolean isVideoFullScreen() {
        return webView.getFullscreenTag();
    }

    public boolean isVideoFullscreen() {
        return isVideoFullScreen();
    }

    public void exitVideoFullscreen() {
        webView.setFullscreenTag(false);
        ui().hideCustomView();
    }

    public void hideVideoControls() {
        // Controls are restored only while the toolbar is shown.
        if (!toolbarHidden) {
            webView.restoreControls();
        }
    }

    // 阅读模式正在读的一章（预取的下一章不算）
    public FictionBean getFictionBean() {
        return fictionBean;
    }

    // 阅读模式读到最新一章的开头（或加载失败重试）：加载它的下一章
    public void updateFictionBean(FictionBean bean) {
        fictionBean = bean;
        // bean must not be null. An empty next url marks the last chapter, so the menu gets event
        // 1 instead of a load.
        if (TextUtils.isEmpty(bean.getNextUrl())) {
            ui().getBrowserMenu().onAloudEvent(1);
        } else {
            loadFiction(bean.getNextUrl(), false);
        }
    }

    // 取章节网页转码成一章；newReader 时重新进入阅读模式并从这一章读起，否则接在已读章节之后
    private void loadFiction(String url, boolean newReader) {
        Activity activity = controller.getActivity();
        // The response may arrive off the main thread, so parsing and all UI calls are posted back
        // to it.
        RetrofitClient.getAsync(activity, url, html -> activity.runOnUiThread(() -> {
            FictionBean bean = FictionParser.parse(url, html);
            NovelReaderFragment reader = ui().getBrowserMenu();
            // Empty content counts as a failed transcode and sends the same event 2 as a network
            // error.
            if (TextUtils.isEmpty(bean.getContent())) {
                reader.onAloudEvent(2);
                return;
            }
            reader.openNovel(bean, null, this);
            // Only a new reader replaces fictionBean. Appended chapters leave it on the chapter
            // being read.
            if (newReader) {
                fictionBean = bean;
                reader.initReader(true);
            }
        }), error -> activity.runOnUiThread(() -> {
            // Network errors are reported only while FictionConfig.guideShown is set.
            if (FictionConfig.guideShown) {
                ui().getBrowserMenu().onAloudEvent(2);
            }
        }));
    }

    // 页面脚本认出章节页后询问是否进入阅读模式；已选“默认进入”时直接进入，阻止转码的网站不问
    private void offerReadMode(String url) {
        FragmentActivity activity = (FragmentActivity) controller.getActivity();
        // No prompt is shown while guideShown is set, when there is no url, or when
        // PackageCheck.canHandle accepts the url.
        if (FictionConfig.guideShown || TextUtils.isEmpty(url) || PackageCheck.canHandle(activity, url)) {
            return;
        }
        if (SettingsStore.getNovelAutoTranscode(activity)) {
            loadFiction(url, true);
            return;
        }
        ConvertDialog dialog = new ConvertDialog(activity);
        dialog.setConfirmBtnListener(() -> loadFiction(url, true));
        dialog.show();
    }

    public PageView getPageView() {
        // The reader view is created once, as child 2 after home and web. Every call, including
        // getContentView, also flips the display to it.
        if (pageView == null) {
            pageView = new PageView(controller.getActivity());
            viewFlipper.addView(pageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(pageView));
        return pageView;
    }

    public void resetReadMode() {
        fictionBean = null;
        // The reader view stays in the flipper for reuse. Only the displayed child changes.
        viewFlipper.setDisplayedChild(isHomeShown() ? 0 : 1);
    }

    public void openChapterEntity(ChapterEntity chapter) {
        // The chapter page loads in the WebView while the same url is fetched and transcoded for
        // the reader.
        loadUrl(chapter.getLink(), null);
        loadFiction(chapter.getLink(), true);
    }

    public void loadNextChapter() {
        // This only reloads the current page on the UI thread.
        controller.getActivity().runOnUiThread(this::reload);
    }

    private class PageClient extends WebViewClient {
        // 网页里唤起其他应用的链接（非网页协议）按网站问一次/总是/不再
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Schemes that URLUtil.isValidUrl accepts stay in the WebView. Any other scheme goes
            // to ExternalLinkHandler, and returning true cancels the WebView load.
            if (URLUtil.isValidUrl(url)) {
                return false;
            }
            ExternalLinkHandler.handleExternalUrl(controller.getActivity(), view.getUrl(), url, new HashMap<>());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadState.loading = true;
            loadState.url = url;
            // Each new load clears the error flag. onReceivedError sets it again only for
            // main-frame failures.
            pageInfo.isErrorPage = false;
            // The per-url user agent switch runs before the UI hears of the load.
            WebVideoSettings.applyPcUserAgent(url, view, Tab.this);
            if (isActive()) {
                ui().onPageStarted();
                ui().onTabStateChanged(Tab.this, false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadState.loading = false;
            pageInfo.url = url;
            if (isActive()) {
                ui().onPageFinished();
                ui().onTabStateChanged(Tab.this, false);
                ui().onTabRemoved(Tab.this);
            }
            // History is saved for every finished load, including background tabs. The url is
            // passed as both url and original url.
            controller.saveHistory(Tab.this, url, url, null, getTitle(), System.currentTimeMillis());
            // 网页打开时的缩放比例：双指缩放到别的比例后，BrowserWebView 注入 ScriptLoader 的缩放排版脚本
            webView.setScaleNum(webView.getScale());
            // 网页里的视频交给应用的播放器：找视频的隐藏 iframe（assets 的 video/iframe）和视频上的遮罩
            if (SettingsStore.getOpenOurVideoPlayer(view.getContext()) && !BrowserUtils.isInBlockedDomain(view.getContext(), url)) {
                webView.runJavascript(BrowserUtils.crossDomainIframeScript);
                webView.runJavascript(BrowserUtils.videoMaskScript);
            }
            // Injection order: page script, login script, then user scripts and rules. The page
            // script is what calls back into PageBridge.
            webView.runJavascript(ScriptLoader.getInstance(view.getContext()).getPageScript());
            webView.runJavascript(ScriptLoader.getInstance(controller.getActivity()).getLoginScript());
            injectScripts(url);
        }

        // script 表：已开启的用户脚本注入域名相符的网页；开启广告标识过滤时，也注入本站标记的规则（addfrom=9）
        private void injectScripts(String url) {
            String host = android.net.Uri.parse(url).getHost();
            // Urls without a host (such as about:blank or data:) get no scripts, and neither does
            // any page while the database is not open.
            if (host == null || DatabaseManager.getInstance().getDatabase() == null) {
                return;
            }
            BrowserDao dao = new BrowserDao(DatabaseManager.getInstance().getDatabase(), controller.getActivity());
            for (ScriptEntity script : dao.getEnabledScripts()) {
                // This is a plain suffix match: "example.com" matches "m.example.com" and any
                // other host ending in those characters.
                if (host.endsWith(script.getDomain())) {
                    webView.runJavascript(script.getJshtml());
                }
            }
            if (PreferenceUtils.isShowAd(controller.getActivity())) {
                for (ScriptEntity rule : dao.getScriptsByDomain(host, true)) {
                    webView.runJavascript(rule.getJshtml());
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Every request, subresources included, goes through BrowserUtils. Per WebView rules,
            // a null result lets the request load normally.
            return BrowserUtils.shouldInterceptRequest(view.getContext(), request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Subresource failures are ignored. Only a main-frame failure marks the page as an
            // error.
            if (request.isForMainFrame()) {
                pageInfo.isErrorPage = true;
                if (isActive()) {
                    ui().onPageError(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The error is kept in loadState, and the load is always cancelled.
            loadState.sslError = error;
            handler.cancel();
        }
    }

    // 页面脚本（ScriptLoader.getPageScript）调用的 toApp：网页的 history.go/back，章节页的阅读模式；
    // BrowserWebView 缩放时问的 viewport，ScriptLoader 登录脚本的记住/填入账号，菜单的举报广告
    private class PageBridge {
        @JavascriptInterface
        public void setWebHasViewport(boolean hasViewport) {
            webView.setIsHasViewport(hasViewport);
        }

        @JavascriptInterface
        public void saveLoginInfo(String user, String password, String host) {
            Map<String, String> info = new HashMap<>();
            info.put("user", user);
            info.put("password", password);
            // The host check runs on the UI thread because isPageHost reads webView.getUrl().
            controller.getActivity().runOnUiThread(() -> {
                if (isPageHost(host)) {
                    PreferenceUtils.setDomainLogin(controller.getActivity(), host, info);
                }
            });
        }

        // 只认当前网页自己的域名
        private boolean isPageHost(String host) {
            String url = webView.getUrl();
            if (host == null || url == null) {
                return false;
            }
            android.net.Uri page = android.net.Uri.parse(url);
            // 脚本传的是 window.location.host，带端口
            return host.equals(page.getPort() == -1 ? page.getHost() : page.getHost() + ":" + page.getPort());
        }

        @JavascriptInterface
        public void initLoginInfo(String host, int userIndex, int pwdIndex) {
            controller.getActivity().runOnUiThread(() -> {
                if (!isPageHost(host)) {
                    return;
                }
                Map<String, String> info = PreferenceUtils.getDomainLogin(controller.getActivity(), host);
                if (info == null) {
                    return;
                }
                // JSONObject.quote turns the stored values into JS string literals, so a quote or
                // backslash in a password can't end the literal. An input index out of range makes
                // the script throw inside the page.
                String fill = "var inputs = document.getElementsByTagName(\"input\");"
                        + "inputs[" + userIndex + "].value = " + JSONObject.quote(info.get("user")) + ";"
                        + "inputs[" + pwdIndex + "].value = " + JSONObject.quote(info.get("password")) + ";";
                webView.runJavascript(fill);
            });
        }

        @JavascriptInterface
        public void go(int index) {
            // A negative index goes back and a positive one goes forward, as with history.go.
            controller.getActivity().runOnUiThread(() -> webView.goBackOrForward(index));
        }

        @JavascriptInterface
        public void backTo() {
            controller.getActivity().runOnUiThread(() -> webView.goBack());
        }

        @JavascriptInterface
        public void checkNovelWebSite(String url, String ignored) {
            // The url is only remembered here. initReadNovelPopup uses the last url received.
            novelUrl = url;
        }

        @JavascriptInterface
        public void initReadNovelPopup() {
            controller.getActivity().runOnUiThread(() -> offerReadMode(novelUrl));
        }

        // 找视频的隐藏 iframe（assets 的 video/iframe）找到的视频：记为本页的视频，底栏显示视频按钮
        @JavascriptInterface
        public void saveWebVideo(String videoUrl) {
            controller.getActivity().runOnUiThread(() -> {
                VideoHistoryDao dao = new VideoHistoryDao(com.my.browserplus.webViewVideo.database.DatabaseManager.getInstance().getDatabase(), controller.getActivity());
                // Nothing is saved when this page's stored video url already matches, so repeated
                // reports don't add rows. The UI refresh still runs.
                if (!videoUrl.equals(dao.findVideoUrl(getUrl()))) {
                    WebVideBean bean = new WebVideBean();
                    bean.setTitle(getTitle());
                    bean.setPageUrl(getUrl());
                    bean.setVideoUrl(videoUrl);
                    dao.save(bean);
                }
                if (isActive()) {
                    ui().onTabStateChanged(Tab.this, false);
                }
            });
        }

        // 点网页视频上的遮罩（BrowserUtils.videoMaskScript）：同底栏的视频按钮，在播放器里播放本页的视频
        @JavascriptInterface
        public void clickWebToPlayVideo(String pageUrl) {
            Activity activity = controller.getActivity();
            activity.runOnUiThread(() -> {
                // The screen is locked to portrait before the player opens.
                activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                playingVideo = true;
                playVideo(new VideoHistoryDao(com.my.browserplus.webViewVideo.database.DatabaseManager.getInstance().getDatabase(), activity).findVideoUrl(pageUrl));
            });
        }

        // 菜单的举报广告（BrowserMenuDialog）向网页要来网址：打开举报确认页
        @JavascriptInterface
        public void uploadAdInfo(int x, int y, String userAgent, String url) {
            Activity activity = controller.getActivity();
            activity.startActivity(new Intent(activity, UploadAdActivity.class).putExtra("curl", url));
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is stored for every tab, but only the active tab updates the UI.
            loadState.progress = newProgress;
            if (isActive()) {
                ui().onPageProgress(newProgress);
                ui().onTabFocused(Tab.this);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            loadState.pageTitle = title;
            if (isActive()) {
                ui().showTitle(title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            loadState.favicon = icon;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The tag is set before the UI gets the view, so isVideoFullScreen is already true
            // while onShowCustomView runs.
            webView.setFullscreenTag(true);
            ui().onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            webView.setFullscreenTag(false);
            ui().hideCustomView();
        }
    }
}
