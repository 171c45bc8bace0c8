package com.tormetra.publiccode.network.callback;

import android.content.Context;

import com.tormetra.publiccode.util.BrowserUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求加上指定的请求头，未指定User-Agent时用本机浏览器的UA
 */
public class ParamsInterceptor implements Interceptor {
    private final Context context;
    private final Map<String, String> headers;

    public ParamsInterceptor(Context context) {
        this(context, null);
    }

    public ParamsInterceptor(Context context, Map<String, String> headers) {
        this.context = context.getApplicationContext();
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (!headers.containsKey("User-Agent")) {
            builder.header("User-Agent", BrowserUtils.getUserAgentString(context));
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
