/*
 * Declares the calls a browser controller makes on its view layer, grouped by the existing section
 * comments into page interaction, UI control, tab operations, UI callbacks and forwarded activity
 * callbacks. Tab methods take the Tab that changed, while getBrowserMenu and getVideoPlayer hand
 * out the reader fragment and the video player view. It keeps no state, and the interface itself
 * imposes no call order.
 */
package com.my.browserplus.core.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.tormetra.publiccode.callback.TextInputCallback;
import com.my.browserplus.event.VideoTaskEvent;
import com.my.browserplus.fragment.NovelReaderFragment;
import com.my.browserplus.webViewVideo.MyJzvdStd;

public interface BrowserUiCallback {

    // 页面交互
    void attachWebView(WebView webView);
    void loadUrl(String url);
    void reloadPage();
    void stopLoading();
    void goBack();
    void goForward();
    void scrollToTop();
    void clearHistory();
    void clearSelection();
    void hideCustomView();

    // UI控制
    void showTitle(String title);
    void onPageError(int drawable, String description);
    void showTabSwitcher();
    void hideMenu();
    void toggleMenu();
    /**
     * Takes the same VideoTaskEvent type that ActivityEventListener.onBookmarkPicked receives, so
     * a picked bookmark event can be passed straight through.
     */
    void showBookmarkDialog(VideoTaskEvent eventBus);
    void hideVideo();
    void setNightMode(boolean nightMode);
    void showSettings();
    void setOrientation(int orientation);
    void exitFullscreen();
    void closeDrawer();
    void setMode(int mode);
    void dismissDialog();
    void showBookmarks();
    void showHome();
    /**
     * The TextInputCallback is how entered text comes back to the caller, since this method
     * returns nothing.
     */
    void showItem(TextInputCallback callback);
    void bindInput(EditText input);
    void showUrl(String url);
    /**
     * isFolder is typed int rather than boolean, so callers pass a number here.
     */
    void showItemMenu(View v, String title, String url, int isFolder);
    void setHomeVisible(boolean visible);
    boolean onKey(int keyCode, KeyEvent keyEvent);
    void setStatus(boolean secure, String description);
    void showSearch();
    void updateNavigation();
    void onPause();
    void onResume();
    void restoreSession();
    void setProgress2(int progress);
    void showTabsWebView();
    void hideSystemBars();
    void onLoadStart();
    void onPageProgress(int color);
    void saveUrl(String title);
    void refreshTitleBar();
    NovelReaderFragment getBrowserMenu();
    void setOverlayEnabled(boolean loading);
    void onViewClick(View v);
    void openNewWindow();
    void onBackPressed();
    void reloadTab();
    void expandToolbar();
    void collapseToolbar();
    void onUrlChangedTheme(String text);
    void dismissMenu();
    MyJzvdStd getVideoPlayer();

    // 标签页操作
    void onTabOpened(Tab tab);
    void onTabStateChanged(Tab tab, boolean fullscreen);
    void onTabPinned(Tab tab);
    void onTabIndexChanged(int index);
    void onTabRemoved(Tab tab);
    void onTabSelected(Tab tab);
    void moveTab(Tab tab, int index);
    void onTabClosed(Tab tab);

    // UI回调
    void onNewTab();
    /**
     * The platform's CustomViewCallback must be kept so that onCustomViewHidden can be called when
     * the view goes away, for example from hideCustomView or exitFullscreen.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
    void showSearchBar();
    void onTabsChanged();
    void onTabFocused(Tab tab);
    void onPageFinished();
    void onPageStarted();
    void saveState(Bundle outState);
    void refreshTabs();

    // Activity生命周期回调
    void onConfigurationChanged(Configuration newConfig);
    /**
     * Same signature as the activity's permission result callback, so the results can be forwarded
     * unchanged. Both arrays are annotated non-null and are parallel by index.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
