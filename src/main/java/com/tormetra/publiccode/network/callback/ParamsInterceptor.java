/*
 * OkHttp interceptor that copies fixed header pairs onto every request. When a host override is
 * configured, it also sends requests for a few fixed host suffixes to that address instead.
 */
package com.tormetra.publiccode.network.callback;

import android.content.Context;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求加上调用方指定的请求头
 */
public class ParamsInterceptor implements Interceptor {
    private final Map<String, String> headers;

    public ParamsInterceptor(Context context) {
        this(context, null);
    }

    public ParamsInterceptor(Context context, Map<String, String> headers) {
        // A null map becomes an empty one, so intercept can iterate without a null check.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header() replaces any existing value with the same name rather than adding a second
            // one.
            builder.header(entry.getKey(), entry.getValue());
        }
        // 设置 config/fixedhost 给出本机地址时，代码写死的外部主机（微信接口、百度搜索建议、*.example）改走这个地址
        HttpUrl local = HttpUrl.parse(com.my.browserplus.BrowserApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getString("fixedhost", ""));
        String host = chain.request().url().host();
        if (local != null && (host.endsWith(".example") || host.endsWith("weixin.qq.com") || host.endsWith("baidu.com"))) {
            builder.url(chain.request().url().newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build());
        }
        return chain.proceed(builder.build());
    }
}
