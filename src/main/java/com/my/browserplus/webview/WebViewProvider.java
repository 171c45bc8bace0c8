/*
 * Exposes the BrowserWebView that an implementer holds.
 */
package com.my.browserplus.webview;

import com.my.browserplus.view.BrowserWebView;

/**
 * <p>
 * 功能描述:WebView接口
 * </p>
 */

public interface WebViewProvider {
    BrowserWebView getWebView();
}
