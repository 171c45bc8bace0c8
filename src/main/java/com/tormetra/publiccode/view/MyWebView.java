/*
 * Adds to WebView a helper that runs a JavaScript snippet and picks the call to use by platform
 * version.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;

public class MyWebView extends WebView implements NestedScrollingChild {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     *
     * @param methodAndParams 是js方法名称及参数 (js代码) eg:"testjs('参数')"
     */
    public void runJavascript(String methodAndParams){
        // The snippet is sent as a javascript: URL; on Android 5.0 and later evaluateJavascript
        // runs it with a null callback, so its result is dropped, and older versions load it
        // through loadUrl.
        String call = "javascript:" + methodAndParams;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /**
             * 此 API 仅适用于 Lollipop 及更高版本
             * 且返回值是 JavaScript 的执行结果
             */
            evaluateJavascript(call,null);

        } else {
            loadUrl(call);
        }
    }
}
