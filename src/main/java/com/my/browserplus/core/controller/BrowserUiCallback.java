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
    void hideKeyboard();

    // UI控制
    void showPageTitle(String title);
    void showStatus(int drawable, String description);
    void showTabSwitcher();
    void hideMenu();
    void toggleMenu();
    void showBookmarkDialog(VideoTaskEvent eventBus);
    void hideVideo();
    void setNightMode(boolean nightMode);
    void showSettings();
    void setOrientation(int orientation);
    void exitFullscreen();
    void closeDrawer();
    void setMode(int mode);
    void showDialog();
    void showBookmarks();
    void showHome();
    void showItem(TextInputCallback callback);
    void bindInput(EditText input);
    void showUrl(String url);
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
    void hideTabs();
    void hideSystemBars();
    void onDestroyView();
    void setColor(int color);
    void setTitle(String title);
    void refreshPage();
    NovelReaderFragment getMenuView();
    void setLoading(boolean loading);
    void onViewClick(View v);
    void openWindow();
    void onBackPressed();
    void showAddress();
    void expand();
    void collapse();
    void showToast(String text);
    void hideBar();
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
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
    void onHideCustomView();
    void onTabsChanged();
    void onTabFocused(Tab tab);
    void onNewTabReady();
    void onStart2();
    void saveState(Bundle outState);
    void clearCache();

    // Activity生命周期回调
    void onConfigurationChanged(Configuration newConfig);
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
