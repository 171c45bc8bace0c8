/*
 * Declares what a browser presenter exposes to the rest of the app. It has accessors for the
 * activity, context, web view, tab manager, reader page view, reader fragment, fiction data,
 * bookmarks, history and weather. It also has tab events such as ready, favicon, URL change,
 * close, move and pin, and page actions such as reload, stop, back and forward. Most tab methods
 * take the Tab concerned so the implementer can tell which tab an event is for.
 */
package com.my.browserplus.core.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.my.browserplus.entity.BookEntity;
import com.my.browserplus.entity.WeatherEntity;
import com.my.browserplus.fragment.NovelReaderFragment;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.webview.WebViewProvider;
import com.my.browserplus.yuedu.page.PageView;

import java.util.List;

public interface BrowserPresenter {

    void attachWebView(WebView webView);
    boolean isFullscreen();
    /**
     * The callback is the platform's WebChromeClient.CustomViewCallback, whose onCustomViewHidden
     * tells the WebView the custom view has been dismissed, so it has to be kept until
     * onHideCustom or hideCustomView.
     */
    void onShowCustom(View view, WebChromeClient.CustomViewCallback callback);
    void onHideCustom();
    PageView getPageView();
    TabManager getTabManager();
    NovelReaderFragment getMenuView();
    Activity getActivity();
    FictionBean getFiction();
    List<BookEntity> getHistory();
    WeatherEntity getWeather();

    List<BookEntity> getBookmarks();
    WebViewProvider getPageState();
    void onTabReady(Tab tab);
    void onPageFavicon(Tab tab, WebView webView, Bitmap icon);
    void onNewTab();
    void onTabClose(Tab tab);
    void updateTab(Tab tab, String title, int progress);
    Context getContext();
    void removeTab(Tab tab);
    void showToast(String text);
    void setHomeVisible(boolean visible);
    void onUrlChanged(Tab tab, String url);
    void showDialog();
    void setTabLoading(Tab tab, boolean loading);
    void refreshPage();
    void onStart2();

    void expand();
    void restoreSession();

    void reloadPage();
    void setStatusText(boolean secure, String description);
    void clearCache();
    void pinTab(Tab tab);
    void setTitle(String title);
    void showAddress();
    void openWindow();
    boolean canGoBack();
    BrowserWebView getWebView();
    void onNewTabReady();
    void hideBar();
    void onTabSelected2(Tab tab);
    void clearTabs();
    /**
     * Takes both the URL the user typed and the original URL, plus a uuid and a millisecond-style
     * long timestamp, so one history record can keep all of them for the given tab.
     */
    void saveHistory(Tab tab,String inputUrl, String originalUrl, String uuid, String title,long timestamp);
    void setLoading(boolean loading);
    void onDestroyView();
    void collapse();
    void goBack();
    void setColor(int color);
    void stopPage();
    void moveTab(Tab tab, int index);
    /**
     * Receives the same Bundle the activity gets in onSaveInstanceState, so anything written here
     * is handed back when the activity is recreated.
     */
    void saveState(Bundle outState);
    void hideTabs();
    void goForward();
    void hideCustomView();
    void showMenu();
    void onBackPressed();
    void toggleMenu();
    void setNightMode(boolean nightMode);

}
