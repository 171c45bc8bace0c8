/*
 * Static helpers that run HTTP GET, multipart POST and streamed file downloads through Retrofit
 * over OkHttp. Asynchronous GET and POST calls go through one lazily built shared instance whose
 * interceptor gets the first caller's Context. downloadFile and the blocking getSync build a fresh
 * client so they can add per-call headers. Asynchronous results reach ResultCallback or
 * HttpCallSuccessListener only for successful responses with a body, and failures report the
 * string "failure" to an optional fail callback. Downloads are written to disk on a new thread,
 * which drives DownloadCallback through start, progress and success or fail.
 */
package com.tormetra.publiccode.network.retrofit;

import android.content.Context;

import com.tormetra.publiccode.network.callback.DownloadCallback;
import com.tormetra.publiccode.network.callback.ParamsInterceptor;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.ResultCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit版本网络请求类
 */

public class RetrofitClient {

    //构建OkHttp
    private static OkHttpClient client;
    //Retrofit实例
    private static RetrofitClient instance;
    //接口方法
    public ApiService service;

    //构造方法私有
    private RetrofitClient(OkHttpClient client) {
        // Every ApiService method takes its address through @Url, so an absolute URL replaces this
        // base URL. Scalars is registered before Gson so String bodies are read as raw text rather
        // than parsed as JSON.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.baidu.com")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        service = retrofit.create(ApiService.class);
    }

    public static void postWithCallback(Context context, String url, Map<String, RequestBody> params,ResultCallback callback) {
        // Passes no fail callback, so errors and unsuccessful responses go unreported.
        postWithCallbacks(context, url, params, callback, null);
    }

    //获取单例
    private static RetrofitClient getInstance(Context context) {
        // Built once on first use. The Context given then is kept by the interceptor and later
        // Contexts are ignored, and this shared client is built without a header map.
        if (instance == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                    .sslSocketFactory(createSslSocketFactory())
                    .addInterceptor(new ParamsInterceptor(context))
                    .build();
            instance = new RetrofitClient(client);
        }
        return instance;
    }

    //使用系统默认的证书校验
    private static SSLSocketFactory createSslSocketFactory() {
        try {
            // A TLS context initialised with null managers uses the platform's default key and
            // trust managers, so server certificates are checked against the system trust store.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        return null;
    }

    public static void downloadFile(Context context, String url, final String path, Map<String,String> headers, final DownloadCallback callback) {
        RetrofitClient client = createClient(context, headers);
        Call<ResponseBody> call = client.service.downloadStream(url);

        // Failures before any response report "onFailure"; a response, even one with an error
        // status, goes to saveResponse.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                saveResponse(path, response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFail("onFailure");
            }
        });
    }

    /**
     * 发起GET请求，不处理返回结果
     */
    public static void download(final Context context, String res) {
        // Neither callback is given, so the response is discarded.
        getAsync(context, res, null, null);
    }

    private static void writeToFile(File target, InputStream inputStream, long total, DownloadCallback callback) {
        callback.onStart();
        // Only the immediate parent directory is created; deeper missing directories are not.
        if(!target.exists()){
            File parentFile = target.getParentFile();
            if(!parentFile.exists()){
                parentFile.mkdir();
            }
            try {
                target.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFail("createNewFile IOException");
            }
        }
        BufferedOutputStream bos = null;
        try {
            // FileOutputStream truncates an existing file, so a repeated download overwrites it.
            bos = new BufferedOutputStream(new FileOutputStream(target));
            int len;
            long sum = 0;
            byte[] buffer = new byte[1024 * 4];
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
                sum += len;
                // Percent of contentLength written so far, computed in long arithmetic so large
                // files don't overflow: 4096 of 16384 bytes gives 25.
                int progress = (int) (sum * 100 / total);
                callback.onProgress(progress);
            }
            // Closed before onSuccess so every byte is on disk when the path is reported. The
            // finally block closes it again and also closes the network stream.
            bos.close();
            callback.onSuccess(target.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFail("IOException");
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 异步GET请求
     */
    public static void getAsync(final Context context, String res, final ResultCallback successCallback, final ResultCallback failCallback) {
        // URLs that BrowserUtils.isLogUrl flags are dropped before any request, and neither
        // callback fires.
        if(BrowserUtils.isLogUrl(context,res)){
            return;
        }

        Call<String> call = getInstance(context).service.get(res);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                // A non-2xx status or an empty body is routed to onFailure with a null Throwable,
                // but only when a success callback exists; with none, such responses report
                // nothing.
                if (successCallback!=null) {
                    if(response.isSuccessful() && response.body() != null){
                        successCallback.onResult(response.body());
                    }else {
                        onFailure(call,null);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (failCallback!=null) {
                    failCallback.onResult("failure");
                }
            }
        });
    }

    public static void get(final Context context, String res, final ResultCallback callback){
        getAsync(context,res,callback,null);
    }

    /**
     * 同步GET请求
     */
    public static String getSync(Context context, String url, Map<String,String> headers){
        RetrofitClient client = createClient(context, headers);
        Call<String> call = client.service.get(url);
        try {
            // Blocks the calling thread. body() is null for a non-2xx status, and an IOException
            // returns an empty string instead.
            Response<String> response = call.execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

    }

    public interface HttpCallSuccessListener {
        void onSuccess(String response);
    }

    /**
     * 带表单参数时POST，否则GET，成功时回调
     */
    public static void getSync(Context context, String url, Map<String, RequestBody> params, HttpCallSuccessListener listener) {
        // Despite its name this runs asynchronously. No params means GET, otherwise multipart
        // POST, and listener::onSuccess adapts the listener to ResultCallback so it hears only
        // successful bodies.
        if (params == null) {
            getAsync(context, url, listener::onSuccess, null);
        } else {
            postWithCallbacks(context, url, params, listener::onSuccess, null);
        }
    }

    private static RetrofitClient createClient(Context context,Map<String,String> headers) {
        // Builds a new OkHttpClient and RetrofitClient on every call so the interceptor can carry
        // these headers. It also replaces the static client field, while the shared instance keeps
        // the client it was built with.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .sslSocketFactory(createSslSocketFactory())
                .addInterceptor(new ParamsInterceptor(context,headers))
                .build();
        return new RetrofitClient(client);
    }

    public static void post(Context context,String url,Map<String, RequestBody> params){
        // Fire-and-forget multipart POST with no callbacks.
        postWithCallbacks(context,url,params,null,null);
    }

    public static void postWithCallbacks(Context context,String url, Map<String, RequestBody> params, final ResultCallback successCallback, final ResultCallback failCallback){
        // Uses the shared instance, so no per-call headers apply; failure handling matches
        // getAsync.
        getInstance(context).service.upload(url,params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (successCallback != null) {
                    if(response.isSuccessful() && response.body() != null){
                        successCallback.onResult(response.body());
                    }else {
                        onFailure(call,null);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (failCallback != null) {
                    failCallback.onResult("failure");
                }
            }
        });
    }

    private static void saveResponse(final String path, final Response<ResponseBody> response, final DownloadCallback callback){
        // Retrofit delivers callbacks on Android's main thread, so the file copy runs on a new
        // thread, and writeToFile's callbacks are called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // body() is null for a non-2xx status, so this line throws and the catch
                    // reports onFail("Exception").
                    writeToFile(new File(path), response.body().byteStream(), response.body().contentLength(), callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail("Exception");
                }
            }
        }).start();
    }

}
