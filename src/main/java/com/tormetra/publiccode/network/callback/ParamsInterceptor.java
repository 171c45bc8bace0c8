package com.tormetra.publiccode.network.callback;

import android.content.Context;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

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
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
