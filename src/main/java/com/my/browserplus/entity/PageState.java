/*
 * Public mutable snapshot of one page's display state: title, current and original URL, loading,
 * progress, bookmark and incognito flags, favicon and security details. The constructor sets
 * incognito, both URLs and the favicon. Every other field keeps the Java default of false, 0 or
 * null until assigned.
 */
package com.my.browserplus.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

public class PageState {

    public boolean secure;

    public String pageTitle;
    public String url;
    public String originalUrl;

    public boolean loading;


    public boolean bookmarked;
    public boolean incognito;

    public int progress;

    public Bitmap favicon;

    public SecurityState securityState;
    public SslError sslError;

    public PageState(Context context, boolean incognito, @Nullable String url, @Nullable Bitmap icon) {
        this.incognito = incognito;
        this.url = url;
        originalUrl = url;


        URLUtil.isHttpsUrl(url);
        favicon = icon;
    }
}
