/*
 * Shows a web page inside a WebView with a close control that finishes the activity. onCreate
 * binds the close button and then configures the WebView and loads a fixed remote page with
 * scrollbars hidden.
 */
package com.my.browserplus;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.adblockplus.libadblockplus.R;

public class SheildAdActivity extends RootActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shield_ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView closeButton = findViewById(R.id.shield_ad_close_iv);
        closeButton.setOnClickListener(this);

        webView = findViewById(R.id.shield_ad_web_view);
        initWebView();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shield_ad_close_iv) {
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initWebView() {
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        WebSettings webSettings = webView.getSettings();

        //设置自适应屏幕，两者合用
        //将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

        // LOAD_DEFAULT uses a valid cached copy when one exists and otherwise fetches from the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.loadUrl("http://browser.example/image/shield_ad_cancel.html");
    }
}
