package com.tormetra.publiccode.network.retrofit;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit接口
 */

public interface ApiService {

    /**
     * 普通get请求
     */
    @GET
    Call<String> get(@Url String url);

    /**
     * 流下载
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadStream(@Url String url);

    /**
     * 表单post请求
     */
    @Multipart
    @POST
    Call<String> upload(@Url String url, @PartMap Map<String, RequestBody> params);

}
