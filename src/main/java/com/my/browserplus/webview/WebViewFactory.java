/*
 * Builds and configures BrowserWebView instances for browser tabs and wires their text-selection
 * menu to tab and search actions. getWebView creates the view with retries, applies force-dark
 * from the app's night mode, and then calls configureWebView for scroll, zoom, storage and cache
 * settings. It installs a list of menu labels and a listener that shares, searches or opens the
 * chosen text. Opened text goes either to a background tab or to a new tab selected through
 * selectTab. Every view shares the context, controller and tabManager given to the constructor.
 */
package com.my.browserplus.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.tormetra.publiccode.util.BrowserUtils;
import com.my.browserplus.BrowserActivity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.core.controller.BrowserController;
import com.my.browserplus.core.controller.BrowserPageController;
import com.my.browserplus.core.controller.PhoneBrowserController;
import com.my.browserplus.core.controller.Tab;
import com.my.browserplus.core.controller.TabManager;
import com.my.browserplus.listener.ActionSelectListener;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.BrowserWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory class for webviews. Initializes WebViews for the calling
 * Controller.
 *
 */
public class WebViewFactory implements WebViewProvider {
    /**
     * Used to create each view, start intents and write preferences; the background-open path
     * casts it to Activity.
     */
    private final Context context;
    BrowserController controller;
    private TabManager tabManager;


    public  WebViewFactory( Context context,  BrowserController controller,TabManager tabManager ) {
        this.context = context;
        this.controller=controller;
        this.tabManager=tabManager;


    }
    /**
     * Finds the tab's index before switching. A tab that is not current is reported to the
     * controller and switched to by index, while the current tab is passed -1. In both cases the
     * index and the tab count are then saved through PreferenceUtils.
     */
    private void selectTab(final Tab tab) {
        final int position = tabManager.indexOfTab(tab);
        if (tab != ((BrowserPageController) controller.getUiCallback()).getCurrentTab()) {
            controller.onTabSelected(tab);
            ((PhoneBrowserController) controller.getUiCallback()).switchTab(position, false, true);
        } else {
            ((PhoneBrowserController) controller.getUiCallback()).switchTab(-1, false, true);
        }
        PreferenceUtils.setCurrentPosition(context,position);
        PreferenceUtils.setTabCount(context,((PhoneBrowserController) controller.getUiCallback()).getTabManager().getTabCount());
    }
    /**
     * Applies the settings every tab view shares: overlay scrollbars with no horizontal bar, pinch
     * zoom with hidden zoom buttons, JavaScript that may open windows, DOM, database and app-cache
     * storage, file access and geolocation.
     */
    protected void configureWebView(WebView webView) {
        // configure the WebView
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setMapTrackballToArrowKeys(false); // use trackball directly
        webView.getSettings().setDisplayZoomControls(false);

        // getDir creates these private app directories if they do not exist; the database path
        // serves both WebView databases and geolocation data.
        String databasepath = BrowserApplication.getInstance().getDir("databases", Context.MODE_PRIVATE).getPath();
        String cacheDirPath = BrowserApplication.getInstance().getDir("cache", Context.MODE_PRIVATE).getPath();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 是否允许执行js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true); // 是否可以缩放
        webSettings.setBuiltInZoomControls(true); // 是否启用内置缩放
        webSettings.setAppCacheEnabled(true); // 是否使用缓存
        webSettings.setDatabaseEnabled(true); // 开启本地DB
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority( WebSettings.RenderPriority.HIGH);//设置渲染的优先级
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true); // 是否允许WebView使用File协议
        webSettings.setAppCachePath(cacheDirPath );

        webSettings.setGeolocationDatabasePath(databasepath  );
        webSettings.setDatabasePath(databasepath );// 设置数据库路径
        webSettings.setGeolocationEnabled(true);

        // setMixedContentMode exists only from API 21, so older devices keep the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }
    /**
     * Factory method to provide {@link BrowserWebView} instances.
     * @return BrowserWebView of a new BrowserWebView
     */
    @Override
    public BrowserWebView getWebView() {
        // Every attempt goes through createWebViewInstance, and success on any pass leaves the
        // loop. A failure on one of the first four passes sleeps 500 ms and retries. A failure on
        // the fifth pass makes one more call outside any try, so a sixth failure propagates to the
        // caller after six attempts and about two seconds of sleeping.
        BrowserWebView webView=null;
        // WebView 创建可能失败，最多重试5次，最后一次失败时再创建一次
           for (int i=0;i<5;i++) {
                    try {
                        if (i<4) {
                            webView = createWebViewInstance(null, android.R.attr.webViewStyle);
                            break;
                        }else {
                            webView = createWebViewInstance(null, android.R.attr.webViewStyle);
                            break;
                        }

                    }
                    catch (Throwable e) {
                          if (i<4) {
                              try {
                                  Thread.sleep(500);
                              } catch (InterruptedException ex) {
                                  ex.printStackTrace();
                              }
                         }else{
                                   webView = createWebViewInstance(null, android.R.attr.webViewStyle);
                         }
                    }
            }
        // Force dark is applied only on API 29+ and only when the installed WebView supports it;
        // any exception is printed and setup continues.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if(WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webView.getSettings(), BrowserApplication.nightMode?WebSettingsCompat.FORCE_DARK_ON:WebSettingsCompat.FORCE_DARK_OFF);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        configureWebView( webView);
        // The listener below compares the selected label against these exact strings, so changing
        // a label here changes which branch it takes.
        List<String> list = new ArrayList<>();
        list.add("复制");
        list.add("分享");
        list.add("网页搜索");
        list.add("打开网址");
        list.add("后台打开");
        webView.setUrlActionList(list);
        webView.addJsInterface();
        webView.setActionSelectListener(new ActionSelectListener() {
            @Override
            public void onActionSelected(String text, String url) {
                // Any exception is printed and the action is dropped; this includes a
                // ClassCastException when context is not an Activity.
                try{
                // Sends the url argument as plain text through the system chooser.
                if(text.equals("分享")){
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                    sendIntent.setType("text/plain");
                    BrowserUtils.startActivitySafely(context,Intent.createChooser(sendIntent, "分享到"));

                }else if (text.equals("网页搜索")){
                    Intent intent=new Intent(context,
                                    BrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(ConfigStore.getInstance().getSearchUrl(context).contains("baidu.com"))
                           intent.putExtra("url","https://www.baidu.com/s?wd="+ConfigStore.escapeKeyword(url));
                    else  intent.putExtra("url","https://www.sogou.com/web?query="+ConfigStore.escapeKeyword(url));

                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BrowserUtils.startActivitySafely(context,intent);
                }
                else{
                    if (!url.contains("://")) {
                        url="http://"+url;
                    }
                    if(text.equals("后台打开")){
                        // The copy is needed because url is reassigned above, and the Runnable can
                        // only capture an effectively final variable.
                        final String finalUrl = url;
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Adds the tab without calling selectTab and then shows the
                                // current tab again; at the tab limit, the limit notice is shown
                                // instead.
                                if (tabManager.canAddTab()) {
                                    tabManager.addTab(finalUrl,false);

                                    ((BrowserPageController)controller.getUiCallback()).showCurrentTab();

                                } else {
                                    ((BrowserPageController)controller.getUiCallback()).showTabLimit();
                                }
                            }
                        });

                    }
                    else {
                        final String finalUrl = url;

                        // Posted to the main looper so that the tab work runs on the UI thread
                        // whatever thread called the listener.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A new tab is selected and the display is refreshed; at the
                                // limit, the notice is shown and switchTab gets -1. Loading is
                                // cleared in both cases.
                                if (tabManager.canAddTab()) {
                                    final Tab tab = tabManager.addTab(finalUrl, false);
                                    selectTab(tab);
                                    ((BrowserPageController) controller.getUiCallback()).refreshDisplay();
                                } else {
                                    ((BrowserPageController) controller.getUiCallback()).showTabLimit();
                                    ((PhoneBrowserController) controller.getUiCallback()).switchTab(-1, false, true);
                                }
                                controller.setLoading(false);

                            }
                        });
                    }
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });



        return webView;

    }
    /**
     * Instantiate a new BrowserWebView. If a subclass should
     * instantiate a different webview class, override this method.
     * @param attrs AttributeSet for BrowserWebView constructor
     * @param defaultStyle Default style for BrowserWebView constructor
     * @return BrowserWebView for this factory's WebViewProvider
     */
    protected BrowserWebView createWebViewInstance(AttributeSet attrs, int defaultStyle) {
        // attrs and defaultStyle are not passed on; the view is built from the factory context
        // alone.
        return new BrowserWebView(context);
    }
}
