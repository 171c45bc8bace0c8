package com.my.browserplus.utils;

import android.content.Context;

import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.SearchTracker;
import com.my.browserplus.config.ConfigStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DomainFetcher {
    /**
     * Array order is the failover order. Example: a start domain equal to settings-b that fails is
     * tried first, then settings-a, then settings-c, then the loop stops. A start domain outside
     * this list adds one extra attempt.
     */
    public static String[] DOMAINS = {
            "https://settings-a.example",
            "http://settings-b.example",
            "http://settings-c.example"
    };

    /**
     * Returns the first DOMAINS entry, in array order, that is not in contained, or "" once every
     * entry has been tried. Matching is exact string equality.
     */
    private static String pickUnusedDomain(ArrayList contained) {
        int i;
        for (i = 0; i < DOMAINS.length; i++) {
            if (!contained.contains(DOMAINS[i])) {
                break;
            }
        }
        // 所有域名都已尝试过
        if (i >= DOMAINS.length) {
            // The empty string is the stop signal for the loop in fetchFromDomains.
            return "";
        }
        return DOMAINS[i];
    }


    public static void postDefaultSettings(Context context) {
        postAppSettings(context, 59);
    }

    /**
     * Posts to the stored valid domain only, with no failover. Failures are reported and
     * swallowed, and the caller gets no result.
     */
    public static void postAppSettings(Context context, int id) {
        try {
            String channel = BrowserUtils.getChannel(context);
            String packageName = context.getPackageName();
            boolean isAdAllowed = BrowserUtils.isAdAllowedWithCheck(context, false);

            // Each field is sent as a separate text/plain part. A null value makes
            // RequestBody.create throw, which the catch below handles, and then nothing is posted.
            Map<String, RequestBody> mapParams = new HashMap<>();
            MediaType textType = MediaType.parse("text/plain");
            mapParams.put("useragent", RequestBody.create(textType, BrowserUtils.getHuaweiUserAgent(context)));
            mapParams.put("channel", RequestBody.create(textType, channel));
            mapParams.put("packagename", RequestBody.create(textType, packageName));
            mapParams.put("devopen", RequestBody.create(textType, isAdAllowed ? "1" : "0"));

            String oaid = AppConfig.getDeviceOaid(context);
            String mac = BrowserUtils.getMacOrDeviceId(context);
            String androidid = BrowserUtils.getAndroidId(context);
            String imei = BrowserUtils.getImei(context);
            String deviceid = BrowserUtils.getDeviceUniqueId(context);

            mapParams.put("oaid", RequestBody.create(textType, oaid));
            mapParams.put("mac", RequestBody.create(textType, mac));
            mapParams.put("androidid", RequestBody.create(textType, androidid));
            mapParams.put("imei", RequestBody.create(textType, imei));
            mapParams.put("deviceid", RequestBody.create(textType, deviceid));

            RetrofitClient.postWithCallbacks(context, ConfigStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=" + id, mapParams, null, null);

            // browseragree
            if (id == 5959) {
                // Only type 5959 sends this second request, which is built from the report URL,
                // the channel and the device query.
                RetrofitClient.download(context, SearchTracker.buildReportUrl(context, "browseragree") + "&channel=" + channel + buildDeviceQuery(context));
            }
        } catch (Exception e) {
            AnalyticsReporter.reportThrowable(context, e);
            e.printStackTrace();
        }
    }

    /**
     * The fragment starts with "&", so it must be appended to a URL that already has a query.
     * Example: "&devopen=1&mac=…&androidid=…&imei=…". Values are not URL-encoded, and oaid and
     * deviceid are not included.
     */
    public static String buildDeviceQuery(Context context) {
        boolean isAdAllowed = BrowserUtils.isAdAllowedWithCheck(context, false);
        String query = "&devopen=" + (isAdAllowed ? "1" : "0");
        query += "&mac=" + BrowserUtils.getMacOrDeviceId(context);
        query += "&androidid=" + BrowserUtils.getAndroidId(context);
        query += "&imei=" + BrowserUtils.getImei(context);

        return query;
    }

    /**
     * Reads until end of stream in 4 KB chunks and holds the whole body in memory with no size
     * limit. The stream is left open.
     */
    private static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while (-1 != (n = in.read(buffer))) {
            outputStream.write(buffer, 0, n);
        }
        return outputStream.toByteArray();
    }

    /**
     * Runs on the executor thread, and the callback is invoked on that thread. The callback gets
     * "" when every domain failed, or right away if the stored valid domain is "" and no request
     * is made.
     */
    public static void fetchFromDomains(final String path, final ResultCallback callback) {

        ExecutorHelper.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String currentDomain = ConfigStore.getInstance().getValidDomain();
                ArrayList usedDomains = new ArrayList();
                String respString = "";
                int waitCount = 0;

                // Stops once a non-empty body has been read or no candidate domain is left; a
                // non-200 status and a thrown exception are handled alike, as a failed domain.
                while (respString.equals("") && !currentDomain.equals("")) {
                    try {
                        URL url = new URL(currentDomain + path);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        // Each attempt may wait up to about 3 s to connect plus 3 s per read
                        // before failing over to the next domain.
                        connection.setConnectTimeout(3000);
                        connection.setReadTimeout(3000);
                        if (connection.getResponseCode() == 200) {
                            // waitCount is above 0 only after at least one failed attempt, so
                            // "validdomain" is rewritten only when a fallback domain answered, not
                            // when the first one did.
                            if (waitCount > 0) {
                                ConfigStore.getInstance().putString("validdomain", currentDomain);
                            }
                            byte[] raw = readStream(connection.getInputStream());
                            respString = new String(raw, "UTF-8");
                        } else {
                            waitCount++;
                            usedDomains.add(currentDomain);
                            currentDomain = pickUnusedDomain(usedDomains);
                        }
                    } catch (Exception e) {
                        waitCount++;
                        usedDomains.add(currentDomain);
                        currentDomain = pickUnusedDomain(usedDomains);
                        e.printStackTrace();
                    }
                }
                // A null callback is allowed, and the result is then discarded.
                if (callback != null) {
                    callback.onCallback(respString);
                }
            }
        });
    }
}
