/*
 * Builds a white horizontal bar of three equal-width controls that act on a BrowserWebView while
 * the user marks a page element: a cancel text button, a preview check box and a block text
 * button. Cancel and block each call the web view first and then remove the bar from its parent.
 * Toggling preview only passes the checked state to the web view and keeps the bar open.
 */
package com.my.browserplus.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.browserplus.view.BrowserWebView;

/**
 * 标记广告时的底部操作栏：点选网页元素后取消、预览或屏蔽
 */
public class AdBlockdBottom extends LinearLayout {

    public AdBlockdBottom(Activity activity, final BrowserWebView webView) {
        super(activity);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        addButton(activity, "取消", v -> {
            webView.cancelMarkedElement();
            close();
        });
        CheckBox preview = new CheckBox(activity);
        preview.setText("预览");
        preview.setOnCheckedChangeListener((button, checked) -> webView.previewView(checked));
        // Width 0 with weight 1 gives each of the three children an equal share of the bar's
        // width.
        addView(preview, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addButton(activity, "屏蔽", v -> {
            webView.generateElementRule();
            close();
        });
    }

    private void addButton(Activity activity, String text, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 30, 0, 30);
        button.setOnClickListener(listener);
        addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Detaches the bar from the ViewGroup that holds it, so the bar must still be attached to a
     * ViewGroup when this runs.
     */
    private void close() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
