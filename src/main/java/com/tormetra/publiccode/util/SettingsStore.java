/*
 * Typed getters and setters for named keys in the preferences from the inherited getPreferences,
 * each with its own default, plus two counts of recent browsing data read from the database. The
 * setters for push area, push city and the cached device identifiers use commit, which writes
 * synchronously before returning. The other setters use apply, which updates memory at once and
 * writes to disk in the background. The picture-in-picture size defaults form a chain: width is
 * two thirds of the screen width, and height is 9/16 of whatever the width getter returns.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用设置，与PreferenceUtils、AppConfig同存于config文件
 * （用户名、头像、登录方式、审核状态、广告开关、当前城市沿用PreferenceUtils）
 */
public class SettingsStore extends PreferenceUtils {

    public static String getStringValue(Context context, String key) {
        // Delegates to the inherited three-argument getter with an empty-string default.
        return getStringValue(context, key, "");
    }

    //定位城市
    public static String getCurrentCity(Context context) {
        return getPreferences(context).getString("sp_currentcity", "");
    }

    //不定位的城市(正则)
    public static String getNoLocation(Context context) {
        return getPreferences(context).getString("spNoLocation", "");
    }

    //推送地区
    public static String getPushArea(Context context) {
        return getPreferences(context).getString("pusharea", "");
    }

    public static void setPushArea(Context context, String area) {
        // commit blocks the calling thread until the write finishes; its boolean result is
        // ignored.
        getPreferences(context).edit().putString("pusharea", area).commit();
    }

    public static String getPushCity(Context context) {
        return getPreferences(context).getString("pushcity", "");
    }

    public static void setPushCity(Context context, String city) {
        getPreferences(context).edit().putString("pushcity", city).commit();
    }

    //本机标识缓存，未取过时为null
    public static String getLocalAndroid(Context context) {
        // A null default, unlike the empty strings used elsewhere, lets callers tell a value never
        // cached from one cached as empty; the IMEI and MAC address keys work the same way.
        return getPreferences(context).getString("localandroidid", null);
    }

    public static void setLocalAndroid(Context context, String value) {
        getPreferences(context).edit().putString("localandroidid", value).commit();
    }

    public static String getLocalImei(Context context) {
        return getPreferences(context).getString("localimei", null);
    }

    public static void setLocalImei(Context context, String value) {
        getPreferences(context).edit().putString("localimei", value).commit();
    }

    public static String getLocalMacAddress(Context context) {
        return getPreferences(context).getString("localmacaddress", null);
    }

    public static void setLocalMacAddress(Context context, String value) {
        getPreferences(context).edit().putString("localmacaddress", value).commit();
    }

    public static String getPhoneBrand(Context context) {
        return getPreferences(context).getString("phonebrand", "");
    }

    public static void setPhoneBrand(Context context, String value) {
        getPreferences(context).edit().putString("phonebrand", value).apply();
    }

    public static String getPhoneModel(Context context) {
        return getPreferences(context).getString("phonemodel", "");
    }

    public static void setPhoneModel(Context context, String value) {
        getPreferences(context).edit().putString("phonemodel", value).apply();
    }

    public static String getPhoneAndroidVersion(Context context) {
        return getPreferences(context).getString("phoneandroidversion", "");
    }

    public static void setPhoneAndroidVersion(Context context, String value) {
        getPreferences(context).edit().putString("phoneandroidversion", value).apply();
    }

    //小说阅读提示是否还要显示(显示一次后关闭)
    public static boolean getGuideNovel(Context context) {
        // Defaults to true, so the guide counts as still to be shown until setGuideNovel(false) is
        // stored.
        return getPreferences(context).getBoolean("guidenovel", true);
    }

    public static void setGuideNovel(Context context, boolean show) {
        getPreferences(context).edit().putBoolean("guidenovel", show).apply();
    }

    public static boolean getNovelAutoTranscode(Context context) {
        // Automatic transcoding is off until it is explicitly stored as true.
        return getPreferences(context).getBoolean("novelautotranscode", false);
    }

    public static void setNovelAutoTranscode(Context context, boolean auto) {
        getPreferences(context).edit().putBoolean("novelautotranscode", auto).apply();
    }

    public static void incrementAutoTranscodeDialogCount(Context context) {
        // A missing key counts as 0, so the first call stores 1.
        int count = getPreferences(context).getInt("autotranscodedialogcount", 0);
        getPreferences(context).edit().putInt("autotranscodedialogcount", count + 1).apply();
    }

    //视频：使用自带播放器、自动播放、悬浮播放
    public static boolean getOpenOurVideoPlayer(Context context) {
        // Defaults to true, so the built-in player is used unless false has been stored under this
        // key.
        return getPreferences(context).getBoolean("openourvideoplayer", true);
    }

    public static boolean getOpenVideoAutoPlaying(Context context) {
        return getPreferences(context).getBoolean("openvideoautoplaying", false);
    }

    public static void setOpenVideoAutoPlaying(Context context, boolean auto) {
        getPreferences(context).edit().putBoolean("openvideoautoplaying", auto).apply();
    }

    public static int getOpenVideoTimes(Context context) {
        return getPreferences(context).getInt("openvideotimes", 0);
    }

    public static void incrementOpenVideoTimes(Context context) {
        // Starts from 0, so after three calls the stored count is 3; because apply updates memory
        // at once, an immediate read already sees the new count.
        getPreferences(context).edit().putInt("openvideotimes", getOpenVideoTimes(context) + 1).apply();
    }

    // 悬浮窗播放即"保持悬浮"（MyJzvdStd 与设置页切换的 keepsuspends）
    public static Boolean isFloatingWindow(Context context) {
        // Boxed alias of isKeepSuspends; both read the same keepsuspends key, so changing either
        // setting changes the other.
        return isKeepSuspends(context);
    }

    public static boolean isKeepSuspends(Context context) {
        return getPreferences(context).getBoolean("keepsuspends", false);
    }

    public static void setKeepSuspends(Context context, boolean keep) {
        getPreferences(context).edit().putBoolean("keepsuspends", keep).apply();
    }

    //悬浮窗位置与大小，默认屏宽的2/3、16:9
    public static int getVideoPipX(Context context) {
        // Position defaults to 0,0 until a value is stored.
        return getPreferences(context).getInt("videopipx", 0);
    }

    public static void setVideoPipX(Context context, int x) {
        getPreferences(context).edit().putInt("videopipx", x).apply();
    }

    public static int getVideoPipY(Context context) {
        return getPreferences(context).getInt("videopipy", 0);
    }

    public static void setVideoPipY(Context context, int y) {
        getPreferences(context).edit().putInt("videopipy", y).apply();
    }

    public static int getVideoPipWidth(Context context) {
        // On a 1080-pixel-wide screen the default is 1080*2/3 = 720; integer division drops any
        // fraction.
        return getPreferences(context).getInt("videopipwidth", BrowserUtils.getScreenWidth(context) * 2 / 3);
    }

    public static void setVideoPipWidth(Context context, int width) {
        getPreferences(context).edit().putInt("videopipwidth", width).apply();
    }

    public static int getVideoPipHeight(Context context) {
        // The default calls the width getter, so a stored width is respected: a width of 720 gives
        // 720*9/16 = 405, and a stored width of 100 gives 56.
        return getPreferences(context).getInt("videopipheight", getVideoPipWidth(context) * 9 / 16);
    }

    public static void setVideoPipHeight(Context context, int height) {
        getPreferences(context).edit().putInt("videopipheight", height).apply();
    }

    //反馈弹窗的计数
    public static int getOpenBrowser(Context context) {
        // Counter for the feedback prompt; these setters store the value they are given rather
        // than adding to the stored one.
        return getPreferences(context).getInt("upload_open_browser", 0);
    }

    public static void setOpenBrowserTimes(Context context, int times) {
        getPreferences(context).edit().putInt("upload_open_browser", times).apply();
    }

    public static int getBrowserPreview(Context context) {
        return getPreferences(context).getInt("upload_browser_preview", 0);
    }

    public static void setBrowserPreviewTimes(Context context, int times) {
        getPreferences(context).edit().putInt("upload_browser_preview", times).apply();
    }

    public static long getBrowserPreviewStartTime(Context context) {
        // A start time of 0 means none has been stored.
        return getPreferences(context).getLong("upload_browser_preview_time", 0);
    }

    public static void setBrowserPreviewStartTime(Context context, long time) {
        getPreferences(context).edit().putLong("upload_browser_preview_time", time).apply();
    }

    public static int getBrowserFigureSection(Context context) {
        return getPreferences(context).getInt("upload_browser_figure_section", 0);
    }

    public static void setBrowserFigureSectionTimes(Context context, int times) {
        getPreferences(context).edit().putInt("upload_browser_figure_section", times).apply();
    }

    public static int getCreateScript(Context context) {
        return getPreferences(context).getInt("upload_feedback_script_settings", 0);
    }

    public static void setCreateScriptTimes(Context context, int times) {
        getPreferences(context).edit().putInt("upload_feedback_script_settings", times).apply();
    }

    //最近7/30/90天收藏的网址数
    public static Map<Integer, String> getCollectWebUrlTimes(Context context) {
        // The keys are 7, 30 and 90, each mapped to a count as a string; when the database is
        // unavailable, every key still appears with "0".
        Map<Integer, String> times = new HashMap<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        for (int days : new int[]{7, 30, 90}) {
            // A new BrowserDao is made for each period, and countRecentVisits supplies the number.
            times.put(days, db == null ? "0" : String.valueOf(new BrowserDao(db, context).countRecentVisits(days)));
        }
        return times;
    }

    //最近7/30/90天的浏览记录数
    public static Map<Integer, String> getHistoryWebUrlTimes(Context context) {
        Map<Integer, String> times = new HashMap<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        for (int days : new int[]{7, 30, 90}) {
            // Same shape as getCollectWebUrlTimes, but the counts come from
            // countRecentLocalRecords.
            times.put(days, db == null ? "0" : String.valueOf(new BrowserDao(db, context).countRecentLocalRecords(days)));
        }
        return times;
    }
}
