/*
 * Sends requests to the app's configuration server through RetrofitClient: a flag query whose
 * reply is read synchronously, and reports for one install channel, site data and uploaded file
 * names. Three go to AppSettings.ashx on the domain from AppConfig.getValidDomain with a numeric
 * type, two of them adding the package name; the site-data report uses a fixed host.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.util.Base64;

import com.tormetra.publiccode.network.retrofit.RetrofitClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 远程控制
 */

public class RemoteSettings {

    public static boolean isRemoteFlagEnabled(Context context) {
        try {
            String uBaseUrl = AppConfig.getValidDomain(context);
            String url = uBaseUrl + "/AppSettings.ashx" + "?type=" + 63 + "&" + "packagename" + "=" + context.getPackageName();
            // Only a reply of exactly "1" enables the flag; any exception, including a null reply,
            // gives false.
            return RetrofitClient.getSync(context, url, null).equals("1");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 华为渠道时上报统计
     */
    public static void sendAppStatistic(Context context) {
        if (BrowserUtils.isHuaweiChannel(context)) {
            String uBaseUrl = AppConfig.getValidDomain(context);
            String url = uBaseUrl + "/AppSettings.ashx" + "?type=" + 64 + "&" + "packagename" + "=" + context.getPackageName();
            RetrofitClient.download(context, url);
        }
    }


    /**
     * 上报站点数据，域名以Base64编码
     *
     * @param siteType 站点类型
     * @param numType  数据类型
     * @param domain   域名
     */
    public static void recordSiteData(final Context context, int siteType, int numType, String domain) {
        // Base64.DEFAULT encodes "a.com" as "YS5jb20=" and also appends a line break; the bytes
        // come from the platform default charset.
        domain = Base64.encodeToString(domain.getBytes(), Base64.DEFAULT);
        String libIntroUrl = "https://config.sitedata.example/Service/opendata.asmx/recordSiteDataMonitor";
        String url = libIntroUrl + "?siteType=" + siteType + "&numType=" + numType + "&domain=" + domain;
        RetrofitClient.download(context, url);
    }


    /**
     * 上传文件信息给服务器
     *
     * @param uri      服务器上传服务地址
     * @param filename 证书的文件名是带后缀的
     */
    public static void uploadFile(Context context, String uri, String filename) {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("url", RequestBody.create(MediaType.parse("text/plain"), uri));
        map.put("filename", RequestBody.create(MediaType.parse("text/plain"), filename));
        // The form goes to the server from getValidDomain with url and filename as text/plain
        // parts; uri is only a field value, not the request target.
        String uploadUrl = AppConfig.getValidDomain(context);
        uploadUrl = uploadUrl + "/AppSettings.ashx" + "?type=" + 57;
        RetrofitClient.post(context, uploadUrl, map);
    }
}
