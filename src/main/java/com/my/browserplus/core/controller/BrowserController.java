package com.my.browserplus.core.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.BookEntity;
import com.my.browserplus.entity.ChapterEntity2;
import com.my.browserplus.entity.WeatherEntity;
import com.my.browserplus.event.VideoTaskEvent;
import com.my.browserplus.fragment.HomeFragment;
import com.my.browserplus.fragment.NovelReaderFragment;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.webview.UiHandler;
import com.my.browserplus.webview.WebViewFactory;
import com.my.browserplus.webview.WebViewProvider;
import com.my.browserplus.yuedu.page.PageView;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.FictionBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器核心：持有标签页和它们的 WebView，解析 Intent 并加载网址，把 Activity 的事件转给界面。
 */
public class BrowserController implements ActivityEventListener, BrowserController2, BrowserPresenter {
    private static final int MAX_TABS = 10;
    private static final String HOME_URL = "file:///android_asset/home/custompage.html";

    private final BrowserActivity activity;
    private final TabManager tabManager;
    private final WebViewFactory webViewFactory;
    private PhoneBrowserController ui;

    public BrowserController(BrowserActivity activity) {
        this.activity = activity;
        UiHandler.init(this, activity);
        // TabManager is built before WebViewFactory because the factory takes it as an argument.
        tabManager = new TabManager(this);
        webViewFactory = new WebViewFactory(activity, this, tabManager);
    }

    /**
     * This must be called before any lifecycle or callback method, since almost every method
     * dereferences ui.
     */
    public void setPresenter(PhoneBrowserController ui) {
        this.ui = ui;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getMaxTabs() {
        return MAX_TABS;
    }

    WebViewFactory getWebViewFactory() {
        return webViewFactory;
    }

    @Override
    public void setActiveTab(Tab tab) {
        if (tab == null) {
            return;
        }
        tabManager.selectTab(tab);
        ui.onTabSelected(tab);
        ui.onTabPinned(tab);
        ui.onTabRemoved(tab);
        if (tab.isHomeShown()) {
            tab.showHome();
        }
        tab.resume();
        ui.updateTabCount();
    }

    private void openUrl(String url, boolean newTab) {
        Tab tab = getCurrentTab();
        // A new tab is made when asked for or when there is no current tab. If addTab returns
        // null, the tab switcher is shown and the URL goes to the current tab instead.
        if (tab == null || newTab) {
            tab = tabManager.addTab(url, true);
            if (tab == null) {
                ui.showTabSwitcher();
                tab = getCurrentTab();
            }
            setActiveTab(tab);
        }
        // An empty URL only switches tabs. A URL equal to the tab's current one is not reloaded.
        if (!TextUtils.isEmpty(url) && !url.equals(tab.getUrl())) {
            tab.loadUrl(url, null);
        }
    }

    private String urlFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Precedence is the "url" extra, then a scanned result turned into a search, then the data
        // of an ACTION_VIEW intent.
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(intent.getStringExtra("zxing_result"))) {
            url = ConfigStore.getInstance().getSearchUrl(activity) + ConfigStore.escapeKeyword(intent.getStringExtra("zxing_result"));
        }
        if (TextUtils.isEmpty(url) && Intent.ACTION_VIEW.equals(intent.getAction())) {
            url = intent.getDataString();
        }
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            url = "http://" + url;
        }
        return url;
    }

    @Override
    public void handleNewIntent(Intent intent) {
        // Saved tabs are restored only when the restore tag is 1. They are added in the background
        // and the selection happens below.
        if (PreferenceUtils.getRestoreTag(activity) == 1) {
            // The saved list is written as "^url1^url2", so splitting yields an empty first
            // element, which is skipped. For example, "^a^b" gives "", "a", "b". Tabs saved as
            // HOME_URL come back as tabs with a null URL.
            for (String saved : PreferenceUtils.getWebUrls(activity).split("\\^")) {
                if (!TextUtils.isEmpty(saved)) {
                    tabManager.addTab(HOME_URL.equals(saved) ? null : saved, false);
                }
            }
        }
        // The saved position is capped at the last restored tab. For example, position 5 with 3
        // tabs selects index 2. If the lookup yields no tab, a blank foreground tab is created so
        // that a current tab always exists.
        Tab tab = tabManager.getTab(Math.min(PreferenceUtils.getCurrentPosition(activity), tabManager.getTabCount() - 1));
        if (tab == null) {
            tab = tabManager.addTab(null, true);
        }
        setActiveTab(tab);
        String url = urlFromIntent(intent);
        if (!TextUtils.isEmpty(url)) {
            openUrl(url, false);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        String url = urlFromIntent(intent);
        if (!TextUtils.isEmpty(url)) {
            openUrl(url, false);
        }
    }

    private void saveSession() {
        StringBuilder urls = new StringBuilder();
        for (Tab tab : tabManager.getTabs()) {
            // Each entry is prefixed with '^' to match the split in handleNewIntent. Tabs showing
            // home are stored as HOME_URL rather than their WebView URL, so they restore as home
            // tabs.
            urls.append('^').append(tab.isHomeShown() ? HOME_URL : tab.getUrl());
        }
        PreferenceUtils.setWebUrls(activity, urls.toString());
        PreferenceUtils.setTabCount(activity, tabManager.getTabCount());
        // Clamped to 0 so a missing current tab (index below 0) is never persisted as a negative
        // position.
        PreferenceUtils.setCurrentPosition(activity, Math.max(tabManager.getCurrentIndex(), 0));
    }

    public void closeTab(Tab tab) {
        boolean current = tab == getCurrentTab();
        // The index is read before closing, because the tab is no longer in the list afterwards.
        int index = tabManager.indexOfTab(tab);
        tabManager.closeTab(tab);
        ui.setOrientation(index);
        // The list is never left empty; closing the last tab replaces it with a blank tab.
        if (tabManager.getTabCount() == 0) {
            tabManager.addTab(null, true);
        }
        if (current) {
            // The tab now at the closed index takes over, capped to the new last index. For
            // example, closing the current tab at index 3 of 4 selects index 2. Only a closed
            // current tab moves the selection.
            setActiveTab(tabManager.getTab(Math.max(0, Math.min(index, tabManager.getTabCount() - 1))));
        }
        ui.updateTabCount();
    }

    // ---- ActivityEventListener ----

    @Override
    public void onCreate() {
        ui.updateNavigation();
        ui.updateTabCount();
        // Registered here and unregistered in onDestroy. Both use the same receiver instance so
        // the pair matches.
        LocalBroadcastManager.getInstance(activity).registerReceiver(htmlFileReceiver, new IntentFilter("open_Html_Js"));
    }

    // 下载管理里打开的 mht、mhtml、xhtml 文件（FileIntents 的本地广播）：在新标签里打开，浏览器回到前台
    private final BroadcastReceiver htmlFileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openUrl("file://" + intent.getStringExtra("filepath"), true);
            // REORDER_TO_FRONT brings an existing BrowserActivity forward rather than stacking a
            // new one on top.
            activity.startActivity(new Intent(activity, BrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    };

    @Override
    public void onStart() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            tab.reload();
        }
    }

    @Override
    public void onRestart() {
        ui.showBookmarks();
        ui.getBrowserMenu().reopenDatabase();
    }

    @Override
    public void onResume() {
        ui.onResume();
    }

    @Override
    public void onPause() {
        ui.onPause();
        Tab tab = getCurrentTab();
        if (tab != null) {
            tab.pause();
        }
        // The session is also saved in onSaveInstanceState, onUserLeave and refresh, so the last
        // stored URL list follows the latest of these calls.
        saveSession();
    }

    @Override
    public void onStop() {
        if (ui.getVideoPlayer() != null) {
            ui.getVideoPlayer().startDownload();
        }
    }

    @Override
    public void onDestroy() {
        // Every tab's WebView is destroyed before the UI is torn down.
        for (Tab tab : tabManager.getTabs()) {
            tab.getWebView().destroy();
        }
        ui.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(htmlFileReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveSession();
        outState.putInt("getCurrentPosition", tabManager.getCurrentIndex());
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        ui.onConfigurationChanged(newConfig);
    }

    @Override
    public void onUserInteraction() {
        ui.showSearch();
    }

    @Override
    public void onUserLeave() {
        saveSession();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The home fragment is looked up by "home" plus the current tab's hashCode. It is null
        // when there is no current tab or no such fragment.
        HomeFragment home = getCurrentTab() == null ? null : (HomeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("home" + getCurrentTab().hashCode());
        // Result code 90 is checked first, whatever the request code. Results not handled here go
        // to the browser menu.
        if (resultCode == 90 && data != null) {
            openUrl(data.getStringExtra("result"), false);
        } else if (requestCode == 102 && home != null) {
            home.refreshHeader();
        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK && home != null) {
            home.setWeather(getWeather());
        } else {
            ui.getBrowserMenu().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onFirstLaunch() {
        ui.setProgress2(1);
    }

    @Override
    public void onMenuOpened() {
        ui.toggleMenu();
    }

    @Override
    public void onPermissionResult(int requestCode, String url) {
        if (TextUtils.isEmpty(url)) {
            ui.toggleMenu();
        } else {
            openUrl(url, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ui.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onUrlSubmitted(String url) {
        Tab tab = getCurrentTab();
        if (tab != null && !TextUtils.isEmpty(url)) {
            tab.isVideoReplay = true;
            tab.loadVideoUrl(url);
        }
    }

    @Override
    public void onBookmarkPicked(VideoTaskEvent event) {
        ui.showBookmarkDialog(event);
    }

    @Override
    public void onSearch() {
        ui.refreshTitleBar();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the ACTION_DOWN position is recorded, into BrowserWebView's static fields. The
        // event is never consumed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            BrowserWebView.lastRawX = ev.getRawX();
            BrowserWebView.lastRawY = ev.getRawY();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return ui.onKey(keyCode, event);
    }

    @Override
    public void onInvalidState() {
        // Closes from the end until one tab remains. Because closeTab keeps at least one tab,
        // getCurrentTab below has a tab to show home on.
        while (tabManager.getTabCount() > 1) {
            closeTab(tabManager.getTab(tabManager.getTabCount() - 1));
        }
        getCurrentTab().showHome();
    }

    @Override
    public void onStorageGranted() {
        ui.setProgress2(1);
    }

    // ---- BrowserController2 ----

    @Override
    public void init(Context context) {
        ui.updateTabCount();
    }

    @Override
    public void resetState() {
        ui.updateNavigation();
    }

    @Override
    public void onBackPressed() {
        ui.onBackPressed();
    }

    @Override
    public void attachContext(Context context) {
        ui.setProgress2(1);
    }

    @Override
    public void pauseAll() {
        for (Tab tab : tabManager.getTabs()) {
            if (tab != getCurrentTab()) {
                tab.pause();
            }
        }
    }

    @Override
    public void onTrim() {
        ui.getBrowserMenu().exitReadMode(false, true);
        getCurrentTab().showHome();
    }

    @Override
    public void release() {
        ui.showHome();
    }

    @Override
    public void loadUrl(Tab tab, String url) {
        if (tab == null) {
            openUrl(url, false);
        } else {
            tab.loadUrl(url, null);
        }
    }

    @Override
    public void onTabSelected(Tab tab) {
        setActiveTab(tab);
    }

    @Override
    public BrowserUiCallback getUiCallback() {
        return ui;
    }

    @Override
    public void reset() {
        ui.collapseToolbar();
    }

    @Override
    public void showLoading() {
        for (Tab tab : tabManager.getTabs()) {
            tab.getWebView().clearHistory();
        }
    }

    @Override
    public void setLoading(boolean showDialog) {
        if (com.tormetra.publiccode.noveltranscode.FictionConfig.guideShown) {
            ui.getBrowserMenu().exitReadMode(showDialog, true);
        }
    }

    @Override
    public Tab createTab(boolean background, boolean skipContentInit, boolean privateBrowsing) {
        // Background tabs are added without being selected. Null is returned when addTab yields no
        // tab.
        Tab tab = tabManager.addTab(null, !background);
        if (tab != null && !background) {
            setActiveTab(tab);
        }
        return tab;
    }

    @Override
    public Tab getCurrentTab() {
        return tabManager.getCurrentTab();
    }

    @Override
    public Tab getMainActivity() {
        return getCurrentTab();
    }

    @Override
    public void refreshState(boolean fullscreen) {
        ui.onTabStateChanged(getCurrentTab(), fullscreen);
    }

    @Override
    public void closeAll() {
        ui.updateTabCount();
    }

    @Override
    public void hideLoading() {
        for (Tab tab : tabManager.getTabs()) {
            tab.refreshTheme();
        }
    }

    @Override
    public void expand() {
        ui.expandToolbar();
    }

    @Override
    public void setIndex(int index) {
        ui.onTabIndexChanged(index);
    }

    @Override
    public TabManager getTabManager() {
        return tabManager;
    }

    // 连按两次返回键退出
    @Override
    public void refresh() {
        saveSession();
        // The session is saved before finish so the tabs can be restored on the next launch.
        activity.finish();
    }

    public void refreshTabs() {
        ui.refreshTabs();
    }

    public void showMenu2() {
        ui.showSearch();
    }

    public void stopLoading() {
        ui.clearSelection();
    }

    // ---- BrowserPresenter ----

    @Override
    public void attachWebView(WebView webView) {
        ui.attachWebView(webView);
    }

    @Override
    public boolean isFullscreen() {
        return BrowserApplication.fullScreenMode;
    }

    @Override
    public void onShowCustom(View view, WebChromeClient.CustomViewCallback callback) {
        ui.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustom() {
        ui.hideCustomView();
    }

    @Override
    public PageView getPageView() {
        return getCurrentTab().getPageView();
    }

    @Override
    public NovelReaderFragment getMenuView() {
        return ui.getBrowserMenu();
    }

    @Override
    public FictionBean getFiction() {
        return getCurrentTab().getFictionBean();
    }

    @Override
    public List<BookEntity> getHistory() {
        return getBookmarks();
    }

    @Override
    public WeatherEntity getWeather() {
        // This parses the cached weather JSON. Only the first result and its first weather_data
        // entry are used. An empty cache, a missing array or malformed JSON returns null.
        String json = PreferenceUtils.getStringValue(activity, "weather_json", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject result = obj.getJSONArray("results").getJSONObject(0);
            JSONObject today = result.getJSONArray("weather_data").getJSONObject(0);
            WeatherEntity weather = new WeatherEntity();
            String area = obj.optString("currentArea");
            // The area falls back to currentCity when currentArea is absent or empty.
            weather.area = TextUtils.isEmpty(area) ? result.optString("currentCity") : area;
            weather.city = result.optString("currentCity");
            weather.temperature = today.optString("temperature");
            // optInt gives 0 when pm25 is missing.
            weather.pm = result.optInt("pm25");
            weather.wendu = today.optString("date");
            weather.weather = today.optString("weather");
            weather.picDay = today.optString("dayPictureUrl");
            weather.picNight = today.optString("nightPictureUrl");
            return weather;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<BookEntity> getBookmarks() {
        // An empty list is returned when the database is unavailable.
        List<BookEntity> items = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db == null) {
            return items;
        }
        for (ChapterEntity2 label : new BrowserDao(db, activity).getTopLabels()) {
            BookEntity item = new BookEntity();
            item.setCategory(label.getChapterName());
            // The tag and URL are copied only when non-null, so the item keeps its own values
            // otherwise.
            if (label.getTag() != null) {
                item.setCoverUrl(label.getTag());
            }
            if (label.getChapterUrl() != null) {
                item.setIntro(label.getChapterUrl());
            }
            // The title holds the label's word count as text. For example, 12 becomes "12".
            item.setTitle(String.valueOf(label.getWordCount()));
            item.setStatus(label.getHash());
            item.setAuthor(label.getContent());
            items.add(item);
        }
        return items;
    }

    @Override
    public WebViewProvider getPageState() {
        return webViewFactory;
    }

    @Override
    public void onTabReady(Tab tab) {
        ui.onTabStateChanged(tab, false);
    }

    @Override
    public void onPageFavicon(Tab tab, WebView webView, Bitmap icon) {
        tab.getLoadState().favicon = icon;
    }

    @Override
    public void onNewTab() {
        ui.onNewTab();
    }

    @Override
    public void onTabClose(Tab tab) {
        closeTab(tab);
    }

    @Override
    public void updateTab(Tab tab, String title, int progress) {
        tab.getLoadState().pageTitle = title;
        tab.getLoadState().progress = progress;
        ui.onTabFocused(tab);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void removeTab(Tab tab) {
        closeTab(tab);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setHomeVisible(boolean visible) {
        ui.setHomeVisible(visible);
    }

    @Override
    public void onUrlChanged(Tab tab, String url) {
        ui.onUrlChanged(url);
    }

    @Override
    public void showDialog() {
        ui.getPopupDialog().show();
    }

    @Override
    public void setTabLoading(Tab tab, boolean loading) {
        tab.getLoadState().loading = loading;
        ui.onTabStateChanged(tab, false);
    }

    @Override
    public void refreshPage() {
        ui.refreshTitleBar();
    }

    @Override
    public void onStart2() {
        ui.onPageStarted();
    }

    @Override
    public void restoreSession() {
        ui.restoreSession();
    }

    @Override
    public void reloadPage() {
        ui.reloadPage();
    }

    @Override
    public void setStatusText(boolean secure, String description) {
        ui.setStatus(secure, description);
    }

    @Override
    public void clearCache() {
        for (Tab tab : tabManager.getTabs()) {
            tab.getWebView().clearCache(true);
        }
    }

    @Override
    public void pinTab(Tab tab) {
        ui.onTabPinned(tab);
    }

    @Override
    public void setTitle(String title) {
        activity.setTitle(title);
    }

    @Override
    public void showAddress() {
        ui.showUrl(getCurrentTab().getUrl());
    }

    @Override
    public void openWindow() {
        ui.openNewWindow();
    }

    @Override
    public boolean canGoBack() {
        return getCurrentTab().getWebView().canGoBack();
    }

    @Override
    public BrowserWebView getWebView() {
        return getCurrentTab().getWebView();
    }

    @Override
    public void onNewTabReady() {
        ui.onPageFinished();
    }

    @Override
    public void hideBar() {
        ui.hideSystemBars();
    }

    @Override
    public void onTabSelected2(Tab tab) {
        setActiveTab(tab);
    }

    @Override
    public void clearTabs() {
        // Iterates over a copy because closeTab removes entries from the tab list during the loop.
        for (Tab tab : new ArrayList<>(tabManager.getTabs())) {
            if (tab != getCurrentTab()) {
                closeTab(tab);
            }
        }
    }

    @Override
    public void saveHistory(Tab tab, String inputUrl, String originalUrl, String uuid, String title, long timestamp) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Nothing is recorded without a database, for an empty URL, for URLs not starting with
        // "http" (https passes), or while the noCacheOpen preference is true.
        if (db == null || TextUtils.isEmpty(originalUrl) || !originalUrl.startsWith("http")
                || PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("noCacheOpen", false)) {
            return;
        }
        UrlEntity entity = new UrlEntity();
        // The URL doubles as the title when the page title is empty.
        entity.setTitle(TextUtils.isEmpty(title) ? originalUrl : title);
        entity.setUrl(originalUrl);
        entity.setTimestamp(timestamp);
        entity.setType(1);
        new BrowserDao(db, activity).saveRecord(entity, false);
    }

    @Override
    public void onDestroyView() {
        ui.onLoadStart();
    }

    @Override
    public void collapse() {
        ui.collapseToolbar();
    }

    @Override
    public void goBack() {
        getCurrentTab().close();
    }

    @Override
    public void setColor(int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    @Override
    public void stopPage() {
        getCurrentTab().getWebView().stopLoading();
    }

    @Override
    public void moveTab(Tab tab, int index) {
        ui.moveTab(tab, index);
    }

    @Override
    public void saveState(Bundle outState) {
        ui.saveState(outState);
    }

    @Override
    public void hideTabs() {
        ui.switchTab(-1, false, true);
    }

    @Override
    public void goForward() {
        getCurrentTab().load();
    }

    @Override
    public void hideCustomView() {
        ui.hideCustomView();
    }

    @Override
    public void showMenu() {
        ui.getPopupDialog().show();
    }

    @Override
    public void toggleMenu() {
        ui.toggleMenu();
    }

    @Override
    public void setNightMode(boolean nightMode) {
        ui.setNightMode(nightMode);
    }
}
