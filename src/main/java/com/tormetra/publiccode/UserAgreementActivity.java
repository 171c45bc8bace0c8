/*
 * Shows a web page in a WebView whose title and URL come from the launching intent, with colours
 * switched by a night-mode flag. The back image closes the activity. Tapping the title five times
 * within 1500 ms rewrites the stored current city, choosing between two values by an AppConfig
 * check. It then injects a JavaScript alert; this activity's own onJsAlert shows that alert as a
 * native dialog, whose button ends the process. The page is cleared when the activity is
 * destroyed.
 */
package com.tormetra.publiccode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.SettingsStore;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户协议界面：从网页获取数据显示,连续点击标题5次 响应方法
 */
public class UserAgreementActivity extends Activity{
    private RelativeLayout headerLayout;
    private LinearLayout agreeLayout;

    private boolean nightMode;
    private String title;
    private String url;
    private WebView webView;

    /**
     * Written both by the title click handler and by the timer task, which runs on the Timer's own
     * thread.
     */
    int clickCount = 0;
    // 记录第一次按下的时间
    long firstClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        Intent intent = getIntent();
        // Expects at least two entries, title then URL. A missing extra throws at the first index
        // below.
        String[] info = intent.getStringArrayExtra("AgreementInfo");
        nightMode = intent.getBooleanExtra("isNight",false);
        title = info[0];
        url = info[1];

        initViews();
        initWebView();
    }

    /**
     * 初始化View控件
     */
    private void initViews() {
        //头部布局
        headerLayout = (RelativeLayout) findViewById(R.id.agreement_page_headlayout);
        //整体布局
        agreeLayout = (LinearLayout) findViewById(R.id.user_agree_linearlayout);
        agreeLayout.setBackgroundColor(nightMode?Color.parseColor("#11141A"):Color.parseColor("#ffffff"));
        //返回ImageView
        ImageView back = (ImageView) findViewById(R.id.money_back_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headerLayout.setBackgroundColor(Color.parseColor(nightMode ? "#11141A" : "#f0f0f0"));
        back.setImageDrawable(nightMode?getResources().getDrawable(R.drawable.return_night):getResources().getDrawable(R.drawable.user_all_agreement_back_selector));

        //标题
        TextView titleTextView = (TextView) findViewById(R.id.money_back_tv);
        titleTextView.setTextColor(nightMode ? Color.parseColor("#ffffff") : Color.parseColor("#333333"));
        titleTextView.setText(title);
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap of a series starts a Timer that resets the count and start time
                // 1500 ms later. A new Timer is created for each series.
                if (firstClickTime == 0) { // 第一次点击
                    firstClickTime = System.currentTimeMillis();
                    Timer timer = new Timer();
                    TimerTask tt = new TimerTask() {
                        @Override
                        public void run() {
                            clickCount = 0;
                            firstClickTime = 0;
                            cancel();
                        }
                    };
                    timer.schedule(tt, 1500);
                }
                clickCount++;
                // Example: taps at 0, 300, 600, 900 and 1200 ms reach five with 1200 ≤ 1500, so
                // the action runs. The counters reset either way, so the next tap starts a new
                // series.
                if (clickCount == 5) {
                    long secondClickTime = System.currentTimeMillis();
                    if (secondClickTime - firstClickTime <= 1500) {
                        if(AppConfig.matchesRegexConfig(UserAgreementActivity.this)){
                            SettingsStore.setCurrentCity(UserAgreementActivity.this,"其他");
                        }else{
                            SettingsStore.setCurrentCity(UserAgreementActivity.this,"");}
                        // The message text must match the one checked in onJsAlert for the confirm
                        // button to end the process.
                        webView.loadUrl("javascript:alert('你点了5次');");
                    }
                    clickCount = 0;
                    firstClickTime = 0;
                }
            }
        });

    }

    /**
     * 初始化返回的网页布局
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.allagreement_webview);

        webView.setWebChromeClient(progressClient);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            UserAgreementActivity.this);
                    builder.setTitle("提示").setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //确认连续点击5次的提示后退出程序
                                    if (message.equals("你点了5次")) {
                                        // Only the exact five-tap message ends the process. Any
                                        // other alert just closes the dialog.
                                        System.exit(0);
                                    }
                                }
                            });
                    // 禁止响应按返回键的事件
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // Consuming every key, including Back, leaves the positive button as the
                        // only way to answer the dialog.
                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    result.confirm();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Settings are applied before loadUrl so they take effect for the first page.
        configWebView(webView);
        webView.loadUrl(url); // 读取网页
    }

    private final WebChromeClient progressClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * 配置webview
     */
    protected void configWebView(WebView webview){
        webview.setScrollbarFadingEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setMapTrackballToArrowKeys(false);

        webview.getSettings().setDisplayZoomControls(false);
        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        //为了让html的布局缩放功能能起效
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSetting.setAllowFileAccess(true);
        webSetting.setGeolocationEnabled(true);

        // setMixedContentMode only exists from API 21 (Lollipop), so older devices return before
        // reaching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads a blank page before the reference is dropped, so the agreement page stops.
            webView.loadUrl("about:blank");
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
