/*
 * Hosts a WebView that shows either an SDK sharing list (intent extra "shareInfoSdk" equal to 2)
 * or the feedback page, which can be switched to report mode with the "isReport" extra. These two
 * extras decide the title, the URL and whether a script reshapes the page after each load. Pages
 * call back into the activity through a JsBridge registered as "toApp" to read user parameters,
 * mark feedback as sent, close the screen or launch a mini program. WebView timers are paused and
 * resumed with the activity lifecycle.
 */
package com.my.browserplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.WxMiniProgramLauncher;
import com.my.browserplus.utils.PreferenceUtils;

import org.adblockplus.libadblockplus.R;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends RootActivity implements View.OnClickListener {

    private WebView webView;
    private boolean isReport;

    private int shareType;

    private void resetAppFlag(){
        // Clears the application-wide networkAvailable flag; onCreate calls this after the WebView
        // has been set up.
        BrowserApplication.networkAvailable = false;
    }

    private void setupTitle(){
        TextView titleText = (TextView) findViewById(R.id.title_title_tv);

        // shareType 2 takes precedence, so isReport only affects the title when another screen
        // type is shown.
        if(shareType==2){
            titleText.setText("SDK共享清单");
        } else {
            if (isReport) {
                titleText.setText("举报中心");
            } else {
                titleText.setText(getResources().getString(R.string.free_feedback));
            }
        }

        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.backLay);
        backLayout.setVisibility(View.VISIBLE);
        // Clicks on the back area reach onClick, which finishes the activity.
        backLayout.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {

        setupTitle();

        WebView mWebView = (WebView) findViewById(R.id.feedback_webview);
        this.webView = mWebView;
        this.configureWebView(mWebView);

        // Page scripts reach JsBridge under the name "toApp"; the report script below rebinds a
        // button to toApp.goBack.
        mWebView.addJavascriptInterface(new JsBridge(), "toApp");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // In report mode, after every finished page load, this jQuery script opens the
                // reply form, hides several elements, sets a report placeholder and label, and
                // rebinds #feedback so that clicking it closes the activity.
                if(isReport){
                    webView.loadUrl("javascript:$(\"#userreply\").click();$(\"#replyfeedback div\").eq(0).hide();" +
                            "$(\"#addfeedback_content\").attr(\"placeholder\", \"请输入举报内容...\");$(\"#browserurlV2 p,#canceluserreply\").hide();" +
                            "$(\"#addfeedback_userreply span\").html(\"举报\");$(\"#feedbacksueess p\").hide();$(\"#feedback\").unbind(\"click\");" +
                            "$(\"#feedback\").click(function(){toApp.goBack();});");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading of any page with a certificate error.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-http URLs, case-insensitive, return true and are not loaded; http and https
                // URLs load inside this WebView.
                if(!url.toLowerCase().startsWith("http")){
                    return true;
                }
                return false;
            }
        });

        StringBuilder urlBuilder = new StringBuilder();

        if(shareType == 2){
            urlBuilder.append("https://app.example/hwz/about/shareInfoSdk.html?packagename=" + getPackageName());
        }else{
            urlBuilder.append(AppConfig.getFeedbackUrl(this));
            if (isReport) {
                // Report mode is passed to the feedback page as the query parameter isReport=1.
                urlBuilder.append("?isReport=1");
            }
        }
        mWebView.loadUrl(urlBuilder.toString());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.backLay){
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isReport = getIntent().getBooleanExtra("isReport", false);
        shareType = getIntent().getIntExtra("shareInfoSdk",0);

        setupWebView();
        resetAppFlag();
        // Each opening clears the feedback-sent flag; JsBridge.setFeedbackState sets it again when
        // the page reports it.
        PreferenceUtils.setFeedback(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // WebView timers are paused for every WebView in the process, so they are resumed here
            // to avoid leaving them paused after this screen closes.
            webView.resumeTimers();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back steps through the WebView's history first and closes the activity only when
                // there is nothing to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    /**
     * Methods marked with JavascriptInterface are called by page scripts, and the WebView runs
     * them on its own background thread rather than the main thread.
     */
    class JsBridge {

        @JavascriptInterface
        public String getFeedBacParam(){
            // Returns a JSON string of user id, device id, version code, package name and the
            // "recentlyurl" extra. JSONObject.put with a null value removes the key, so without
            // that extra the field is left out.
            String url = getIntent().getStringExtra("recentlyurl");
            JSONObject json = new JSONObject();
            try {
                json.put("browseruserid", AppConfig.getUserId(FeedbackActivity.this));
                json.put("userid", BrowserUtils.getDeviceUniqueId(FeedbackActivity.this));
                json.put("currentversion", BrowserUtils.getVersionCode(FeedbackActivity.this));
                json.put("packagename", getPackageName());
                json.put("recentlyurl", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        @JavascriptInterface
        public void setFeedbackState() {
            // Writes the preference only when it is not already true.
            if (!PreferenceUtils.getFeedback(FeedbackActivity.this)) {
                PreferenceUtils.setFeedback(FeedbackActivity.this, true);
            }
        }

        @JavascriptInterface
        public void goBack(){
            finish();
        }

        @JavascriptInterface
        public void goMiniProgram(String userName, String path) {
            // Passes the page's user name and path straight to the launcher.
            WxMiniProgramLauncher.getInstance(FeedbackActivity.this).launchMiniProgram(userName, path);
        }
    }

    /**
     * Fits the view to the page width with zoom allowed but no zoom buttons shown, and enables
     * JavaScript, DOM storage, databases and geolocation under the app's private "databases" and
     * "cache" folders. LOAD_NO_CACHE makes every page load come from the network even though the
     * app cache is enabled.
     */
    protected void configureWebView(WebView webView) {
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setMapTrackballToArrowKeys(false);
        webView.getSettings().setDisplayZoomControls(false);
        String databasePath = BrowserApplication.getInstance()
                .getDir("databases", Context.MODE_PRIVATE).getPath();
        String appCachePath = BrowserApplication.getInstance()
                .getDir("cache", Context.MODE_PRIVATE).getPath();

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);

        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        s.setAppCacheEnabled(true);
        s.setAppCachePath(appCachePath);
        s.setDatabaseEnabled(true);
        s.setGeolocationDatabasePath(databasePath);
        s.setDatabasePath(databasePath);
        s.setGeolocationEnabled(true);
        s.setDomStorageEnabled(true);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        s.setUserAgentString(BrowserUtils.getHuaweiUserAgent(this));

        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        s.setPluginState(WebSettings.PluginState.ON);
        s.setAllowFileAccess(true);

        // Mixed-content mode exists only from Lollipop on, so older versions skip this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }
}
