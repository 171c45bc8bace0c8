/*
 * Shows a fixed page in a WebView, with the curl extra from the launching intent as the title text
 * and a back image that closes the screen.
 */
package com.my.browserplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class UploadAdActivity extends RootActivity implements View.OnClickListener{
    /**
     * Used only as the title text, never passed to the WebView.
     */
    private String curlUrl;
    private WebView webView;

    /**
     * Wide viewport together with overview mode scales the page to the screen width. It needs
     * webView assigned, so onCreate calls it only after findViewById.
     */
    private void setupWebView(){
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_DEFAULT uses cached content as the HTTP cache headers allow.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl("http://browser.example/image/shield_ad_sure.html");
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any other id falls through to default.
        switch (v.getId()) {

            case R.id.leftlayout :
                finish();
                break;

            default:
                break;
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        curlUrl = intent.getStringExtra("curl");

        ImageView back = findViewById(R.id.leftlayout);
        TextView title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.upload_ad_webview);
        setupWebView();
        title.setText(curlUrl);
        back.setOnClickListener(this);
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
