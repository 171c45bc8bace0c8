/*
 * Stores the web video player's preferences in the private "config" SharedPreferences file and
 * uses them to steer pages. Regex tests on the URL decide whether a page counts as a video page.
 * applyPcUserAgent then compares the WebView's current user agent with the one saved by
 * setPcDomain, and reloads the tab in the other mode when they differ. The saved speed feeds the
 * cached list of speed choices built by getDoubleSpeedMap, and a comma-joined string records the
 * domains already noticed.
 */
package com.my.browserplus.webViewVideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.core.controller.Tab;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.BrowserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebVideoSettings {



    /**
     * Built lazily by getDoubleSpeedMap and then reused for the life of the process.
     */
    private static HashMap<Integer, WebVideoDoubleSpeed> doubleSpeedMap = null;
    /**
     * 是否是优酷的手机网页地址
     */
    public static boolean isYoukuMobileUrl(String url) {
        // find() rather than matches() lets the pattern sit anywhere in the URL, and the empty
        // alternative lets both the plain and the alipay_ video paths match.
        Pattern pattern = Pattern.compile("m.youku.com/(|alipay_)video/([\\s\\S]*?)");
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    /**
     * 是否是优酷的PC地址
     */
    public static boolean isYoukuShowUrl(String url) {
        Pattern pattern = Pattern.compile("v.youku.com/v_show/([\\s\\S]*?)");
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    public static boolean isVideoUrl(String url) {
        return isYoukuMobileUrl(url) || isYoukuShowUrl(url);
    }

    /**
     * 判断网址设置UA。1为手机，2为PC
     */
    public static void applyPcUserAgent(String url, WebView webView, Tab webTab) {
        try {
            // javascript: URLs and the app-wide flag leave the user agent untouched.
            if (url.startsWith("javascript") || AppConfig.isAppFlagEnabled())
                return;
            if (!isVideoUrl(url)) return;
            Context context = BrowserApplication.appContext;
            Map<String, String> map = getPcDomainMap(context);
            // If nothing has been saved yet, there is no preferred user agent to compare against.
            if (map.size() == 0)
                return;

            String host = BrowserUtils.getHost(url);
            // The marker ";pcua" is what marks a user agent string as the PC one, both in the live
            // WebView and in the saved map.
            boolean bCuruaPc = webView.getSettings().getUserAgentString().contains(";pcua");
            if (host.contains("youku")) {
                if (!map.containsKey("youku")) return;
                boolean currUa = map.get("youku").contains(";pcua");

                // Mode 1 is mobile and 2 is PC. For example, if the WebView carries ";pcua" but
                // the saved value does not, the tab switches to mobile and reloads the page. When
                // both agree, no reload happens.
                if (bCuruaPc && !currUa) {
                    webTab.setUserAgentMode(1);
                    webView.stopLoading();
                    webView.reload();
                } else if (!bCuruaPc && currUa) {
                    webTab.setUserAgentMode(2);
                    webView.stopLoading();
                    webView.reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    //是否播放器全屏播放
    public static boolean isFullScreen(Context context) {
        return getPrefs(context).getBoolean("ISFULLSCREEN", false);
    }

    //设置播放器的播放模式
    public static void setFullScreen(Context context, boolean full) {
        getPrefs(context).edit().putBoolean("ISFULLSCREEN", full).apply();
    }

    public static void setDoubleSpeed(Context context, float speed) {
        getPrefs(context).edit().putFloat("WEBVIDEODOUBLESPEED", speed).apply();
    }

    public static float getDoubleSpeed(Context context) {
        return getPrefs(context).getFloat("WEBVIDEODOUBLESPEED", 1.0f);
    }

    public static void setPcDomain(Context context, String domain, String pcua) {
        // Every host containing youku shares the single "youku" key, which is the key
        // applyPcUserAgent looks up.
        String pcdoamin = domain.contains("youku") ? "youku" : domain;
        // The whole JSON map is read, changed and written back, so an existing entry under the
        // same key is replaced.
        Map<String, String> map = getPcDomainMap(context);
        map.put(pcdoamin, pcua);
        Gson gson = new Gson();
        String result = gson.toJson(map);
        getPrefs(context).edit().putString("get_pc_with_domain", result).apply();
    }

    public static Map<String, String> getPcDomainMap(Context context) {
        Gson gson = new Gson();
        Map<String, String> result = new HashMap<String, String>();

        // The empty default means nothing has been saved, and in that case an empty map is
        // returned.
        String mapstr = getPrefs(context).getString("get_pc_with_domain", "");
        if (!mapstr.equals("")) {
            result = gson.fromJson(mapstr, result.getClass());
        }
        return result;
    }

    public static void addNoticeVideoDomain(Context context, String domain) {
        String noticedomain = getNoticeVideoDomain(context);
        // Domains are kept as one comma-joined string. For example, "a.com" plus "b.com" gives
        // "a.com,b.com", while adding a domain already contained in the string leaves it
        // unchanged.
        if (!noticedomain.isEmpty()) {
            noticedomain = !noticedomain.contains(domain) ? noticedomain + "," + domain : noticedomain;
        } else {
            noticedomain = domain;
        }
        getPrefs(context).edit().putString("notice_video_domain", noticedomain).apply();
    }

    public static String getNoticeVideoDomain(Context context) {
        return getPrefs(context).getString("notice_video_domain", "");
    }

    public static HashMap<Integer, WebVideoDoubleSpeed> getDoubleSpeedMap(){
        if (doubleSpeedMap==null){
            // Read only once, so later setDoubleSpeed calls do not change the cached bgId flags.
            float currSpeed = WebVideoSettings.getDoubleSpeed(BrowserApplication.appContext);
            List<Float> list = new ArrayList<>();
            list.add(0.5f);
            list.add(1.0f);
            list.add(1.5f);
            list.add(2.0f);
            list.add(2.5f);
            list.add(3.0f);

            doubleSpeedMap = new HashMap<>();
            // Keys 0 to 5 follow list order, so key 1 is normal speed.
            for (int i = 0; i < list.size(); i++) {
                WebVideoDoubleSpeed doubleSpeed = new WebVideoDoubleSpeed();
                Float speed = list.get(i);
                doubleSpeed.setSpeed(speed);
                // bgId 1 marks the entry equal to the saved speed; with the default 1.0f, only key
                // 1 gets 1.
                doubleSpeed.setBgId(currSpeed == speed ? 1 : 0);
                doubleSpeedMap.put(i, doubleSpeed);
            }
        }
        return doubleSpeedMap;
    }
}
