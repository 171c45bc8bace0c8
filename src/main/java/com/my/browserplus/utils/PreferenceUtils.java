/*
 * Stores and reads the app's settings, flags and counters in one private SharedPreferences file
 * named "config". Each value has a static setter and getter that share a literal key string, and a
 * getter's second argument is the value returned when the key was never written. Setters either
 * commit, which writes synchronously and blocks the caller, or apply, which updates memory at once
 * and writes to disk in the background. A few methods span more than one key or value: a string
 * list is split across a count key and indexed keys, counters are read and then incremented, a
 * review flag is keyed by the app's version name, and per-domain login maps are kept as a single
 * JSON string through Gson.
 */
package com.my.browserplus.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper class for SharedPreferences
 */
public class PreferenceUtils {
    /**
     * Every accessor goes through here, so all keys share the one "config" file; MODE_PRIVATE
     * restricts the file to this app.
     */
    protected static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
    }

    /**
     * The list is stored as a count under this key plus one string entry per index, because
     * SharedPreferences has no ordered list type.
     */
    private static String listCountKey = "hashcodelistfragmentno";
    /**
     * Item keys are this prefix with the index appended; for example, index 2 is stored under
     * "hashcodelistfragmentstring2".
     */
    private static String listItemKeyPrefix = "hashcodelistfragmentstring";

    /**
     * Rebuilds the list by reading the stored count, which is 0 if nothing was saved and so gives
     * an empty list, and then each indexed key in order. An index entry that is absent adds a null
     * element rather than being skipped, so the size always matches the count.
     */
    public static List<String> getHashList(Context context){
        List<String> list = new ArrayList<String>();
        SharedPreferences sharedPreferences =  getPreferences(context);
        int size = sharedPreferences.getInt(listCountKey,0);
        for(int index=0; index< size; index++){
            list.add(sharedPreferences.getString(listItemKeyPrefix+index,null));
        }
        return list;
    }


    /**
     * Writes the count and every item into one editor and commits them together. Entries past the
     * new size from an earlier, longer list stay in the file but are never read, because
     * getHashList stops at the stored count. For example, saving 5 items and then 3 leaves keys 3
     * and 4 behind but unread.
     */
    public static void setHashList(Context context,List<String> list) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(listCountKey, list.size());
        for(int index=0; index< list.size(); index++){
            editor.putString(listItemKeyPrefix+index, list.get(index));
        }
        editor.commit();
    }

    public static void setBookmarkRecyclerViewPosition(Context context,int position) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("BOOKMARK_RECYCLERVIEW_POSTION", position);
        editor.commit();
    }

    /**
     * Returns 0 when no position has been saved.
     */
    public static int getBookmarkRecyclerViewPosition(Context context){
        return getPreferences(context).getInt("BOOKMARK_RECYCLERVIEW_POSTION",0);
    }


    public static void setWebUrls(Context context,String urls) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("getWebUrls",urls);
        editor.commit();
    }

    public static String getWebUrls(Context context){
        // When nothing was saved, the default is the bundled home page asset URL with '^' in front
        // of it.
        return getPreferences(context).getString("getWebUrls","^file:///android_asset/home/custompage.html");
    }


    public static void setTabCount(Context context,int count) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("getTabCount",count);
        editor.commit();
    }

    public static int getTabCount(Context context){
        return getPreferences(context).getInt("getTabCount",0);
    }

    public static void setCurrentPosition(Context context, int position) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("getCurrentPosition",position);
        editor.commit();
    }

    public static int getCurrentPosition(Context context){
        return getPreferences(context).getInt("getCurrentPosition",0);
    }

    public static void setCurrentTabIndex(Context context, int index) {
        // Uses apply, so the caller is not blocked while the value is written to disk, unlike the
        // commit-based setters above.
        getPreferences(context).edit().putInt("current_tab_index", index).apply();
    }

    public static void setNovelStatus(Context context, int status) {
        getPreferences(context).edit().putInt("novel_status", status).apply();
    }

    /**
     * 非低内存设备按原图解码
     */
    public static boolean isHighPerformance(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // True only when the device is not flagged as low-RAM and the per-app heap class is at
        // least 128 MB. For example, a 256 MB class on a normal device passes, while a 96 MB class
        // fails.
        return !manager.isLowRamDevice() && manager.getMemoryClass() >= 128;
    }

    public static void setFullX(Context context, int group) {
        getPreferences(context).edit().putInt("full_x", group).apply();
    }

    public static void setFullY(Context context, int child) {
        getPreferences(context).edit().putInt("full_y", child).apply();
    }

    public static void setFullFirstOpen(Context context, boolean isFirst) {
        getPreferences(context).edit().putBoolean("full_firstOpen", isFirst).commit();
    }

    public static int getFullX(Context context) {
        // The default of -1 lets callers tell "never stored" apart from a stored 0; getFullY uses
        // the same default.
        return getPreferences(context).getInt("full_x", -1);
    }

    public static int getFullY(Context context) {
        return getPreferences(context).getInt("full_y", -1);
    }

    public static boolean isFullscreen(Context mainActivity) {
        return getPreferences(mainActivity).getBoolean("name_isfullscreen_sp", false);
    }

    public static boolean isFullFirstOpen(Context mainActivity) {
        // Defaults to false, so a fresh install reads false until setFullFirstOpen writes a value.
        return getPreferences(mainActivity).getBoolean("full_firstOpen", false);
    }

    public static void setFullscreen(Context context, boolean isfullscreen) {
        getPreferences(context).edit().putBoolean("name_isfullscreen_sp", isfullscreen).commit();
    }

    public static void setCanZoom(Context context, boolean canZoom) {
        getPreferences(context).edit().putBoolean("canzoom", canZoom).commit();
    }

    public static boolean getCanZoom(Context context) {
        return getPreferences(context).getBoolean("canzoom", false);
    }

    public static int getUserLoginType(Context context) {
        return getPreferences(context).getInt("name_userlogintype_sp", 0);
    }

    public static void setUserLoginType(Context context, int islogin) {
        getPreferences(context).edit().putInt("name_userlogintype_sp", islogin).commit();
    }

    public static String getUsername(Context context) {
        return getPreferences(context).getString("name_username_sp", null);
    }

    public static void setUsername(Context context, String username) {
        getPreferences(context).edit().putString("name_username_sp", username).commit();
    }

    public static int getUaStatus(Context context) {
        // Defaults to 1, not 0, when never set; getOriStatus below uses the same default.
        return getPreferences(context).getInt("name_ua_status_e", 1);
    }

    public static void setUaStatus(Context context, int status) {
        getPreferences(context).edit().putInt("name_ua_status_e", status).commit();
    }

    public static int getOriStatus(Context context) {
        return getPreferences(context).getInt("ori_status", 1);
    }

    public static void setOriStatus(Context context, int status) {
        getPreferences(context).edit().putInt("ori_status", status).commit();
    }

    public static boolean getNoNotice(Context context) {
        // Defaults to true when the setting was never written.
        return getPreferences(context).getBoolean("name_setting_no_notice", true);
    }

    public static void setNoNotice(Context context, boolean notice) {
        getPreferences(context).edit().putBoolean("name_setting_no_notice", notice).commit();
    }

    public static boolean getVersionFlag(Context context) {
        // Defaults to true; getVersionCode below defaults to 0.
        return getPreferences(context).getBoolean("name_version_e", true);
    }

    public static void setVersionFlag(Context context, boolean version) {
        getPreferences(context).edit().putBoolean("name_version_e", version).commit();
    }

    public static int getVersionCode(Context context) {
        return getPreferences(context).getInt("VersionCode_app", 0);
    }

    public static void setVersionCode(Context context, int code) {
        getPreferences(context).edit().putInt("VersionCode_app", code).commit();
    }

    /**
     * UserIsPost
     */
    public static void setUserIsPost(Context context, boolean userIspost) {
        getPreferences(context).edit().putBoolean("name_userispost_sp", userIspost).commit();
    }

    public static void setFeedback(Context context, boolean feedback) {
        getPreferences(context).edit().putBoolean("name_feedback", feedback).commit();
    }

    public static boolean getFeedback(Context context) {
        return getPreferences(context).getBoolean("name_feedback", false);
    }

    public static boolean isShowNews(Context context) {
        // The three show flags all default to true, so each section counts as shown until a value
        // is written.
        return getPreferences(context).getBoolean("name_setting_show_news_bo", true);
    }

    public static boolean isShowBook(Context context) {
        return getPreferences(context).getBoolean("name_setting_show_book_bo", true);
    }

    public static boolean isShowGame(Context context) {
        return getPreferences(context).getBoolean("name_setting_show_game_bo", true);
    }


    public static int getNightColor(Context mainActivity) {
        // Returns 92 when no night color has been saved.
        return getPreferences(mainActivity).getInt("name_nightcolor_md5", 92);
    }

    public static void setNightColor(Context mainActivity, int nightColor) {
        getPreferences(mainActivity).edit().putInt("name_nightcolor_md5", nightColor).commit();
    }

    public static long getPauseTime(Context context) {
        return getPreferences(context).getLong("name_pausetime", 0);
    }

    //记录暂停时间
    public static void recordPauseTime(Context context) {
        // Stores the current wall-clock time in milliseconds. It is written with apply, so it is
        // visible to reads in this process at once.
        getPreferences(context).edit().putLong("name_pausetime", System.currentTimeMillis()).apply();
    }

    //清除记录的暂停时间
    public static void clearPauseTime(Context context) {
        // Writes 0, which equals getPauseTime's default, so a cleared time and a time never
        // recorded read the same.
        getPreferences(context).edit().putLong("name_pausetime", 0).apply();
    }


    public static void setEnabledAbp(Context context, boolean enabledAbp) {
        getPreferences(context).edit().putBoolean("enabledAbp", enabledAbp).apply();
    }


    public static boolean getEnabledAbp(Context context) {
        // Defaults to true, so this feature counts as enabled until it is explicitly turned off.
        return getPreferences(context).getBoolean("enabledAbp", true);
    }

    public static long getWeatherTime(Context context) {
        // Returns 0 when no time has been stored.
        return getPreferences(context).getLong("weather_time", 0l);
    }

    public static void setWeatherTime(Context context, long weatherTime) {
        getPreferences(context).edit().putLong("weather_time", weatherTime).commit();
    }

    /**
     * 小说弹窗
     */
    public static void setCancelNovelDialog(Context context, boolean ifcancel) {
        getPreferences(context).edit().putBoolean("cancelnoveldialog", ifcancel).apply();
    }

    public static Boolean getCancelNovelDialog(Context context) {
        return getPreferences(context).getBoolean("cancelnoveldialog", false);
    }

    /**
     * 视频弹窗
     */
    public static void setCancelPlayerDialog(Context context, boolean ifcancel) {
        getPreferences(context).edit().putBoolean("cancelplayerDialog", ifcancel).apply();
    }

    public static Boolean getCancelPlayerDialog(Context context) {
        return getPreferences(context).getBoolean("cancelplayerDialog", false);
    }

    /**
     * 搜索弹窗
     */
    public static void setCancelSearchDialog(Context context, boolean ifcancel) {
        getPreferences(context).edit().putBoolean("cancelsearchDialog", ifcancel).apply();
    }

    public static Boolean getCancelSearchDialog(Context context) {
        return getPreferences(context).getBoolean("cancelsearchDialog", false);
    }

    public static void setVideoPlayerNoStory(Context context, Boolean isoperation) {
        getPreferences(context).edit().putBoolean("MYVIDEOPLAYERNODESTORY", isoperation).commit();
    }

    public static Boolean getVideoPlayerNoStory(Context context) {
        return getPreferences(context).getBoolean("MYVIDEOPLAYERNODESTORY", false);
    }

    public static void setForwardBackSpeed(Context context, int forwardbackspeed) {
        getPreferences(context).edit().putInt("FORWARDBACKSPEED", forwardbackspeed).apply();
    }

    public static int getForwardBackSpeed(Context context) {
        // Defaults to 1 when no speed has been stored.
        return getPreferences(context).getInt("FORWARDBACKSPEED", 1);
    }

    public static void setActivityFinishState(Context context, Boolean isactivityfinish) {
        getPreferences(context).edit().putBoolean("ACTIVITYFINISHSTATE", isactivityfinish).commit();
    }

    public static Boolean getActivityFinishState(Context context) {
        return getPreferences(context).getBoolean("ACTIVITYFINISHSTATE", false);
    }

    /**
     * 是否显示广告
     */
    public static void setIsShowAd(Context context, boolean isshowad) {
        getPreferences(context).edit().putBoolean("name_isshowad_sp", isshowad).commit();
    }

    public static boolean isShowAd(Context context) {
        // Defaults to true until setIsShowAd stores a value.
        return getPreferences(context).getBoolean("name_isshowad_sp", true);
    }

    public static String getUserIcon(Context context) {
        return getPreferences(context).getString("name_usericon_sp", null);
    }

    public static void setUserIcon(Context context, String usericon) {
        getPreferences(context).edit().putString("name_usericon_sp", usericon).commit();
    }

    /**
     * SUG MD5
     */
    public static String getSugMd5(Context context) {
        // Returns an empty string, not null, when no value is stored.
        return getPreferences(context).getString("name_sug_md5", "");
    }

    public static void setSugMd5(Context context, String md5) {
        getPreferences(context).edit().putString("name_sug_md5", md5).commit();
    }

    /**
     * 清除缓存的类型
     */
    public static void setClearCacheType(Context context, String clearName) {
        getPreferences(context).edit().putString("name_clear_cache_type", clearName).commit();
    }

    public static String getClearCacheType(Context context) {
        return getPreferences(context).getString("name_clear_cache_type", "");
    }

    //String 值的存取
    public static void setStringValue(Context context,String key,String value){
        // Generic accessor on the same "config" file; a caller-supplied key that matches one of
        // the fixed keys in this class reads or overwrites that setting.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getStringValue(Context context,String key,String defaultvalue){
        return getPreferences(context).getString(key, defaultvalue);
    }

    public static String getStringOrEmpty(Context context, String str) {
        // Same as getStringValue but with an empty-string default, so callers never receive null
        // for an absent key.
        return getStringValue(context, str, "");
    }

    public static String getCurrentChoiceCity(Context context){
        return getPreferences(context).getString("name_current_choice_city", "");
    }

    public static void setCurrentCity(Context context, String currentcity){
        // Writes "sp_currentcity", a different key from the "name_current_choice_city" key that
        // getCurrentChoiceCity reads and setCurrentChoiceCity writes.
        getPreferences(context).edit().putString("sp_currentcity",currentcity).commit();
    }

    public static void setCurrentChoiceCity(Context context, String currentcity){
        getPreferences(context).edit().putString("name_current_choice_city", currentcity).commit();
    }

    public static void setReviewState(Context context, String version)
    {
        // Stores "1" under "ReviewState" followed by the version text; for example, version "a"
        // gives the key "ReviewStatea". getReviewState builds the same key to read the value back.
        getPreferences(context).edit().putString("ReviewState"+version, "1").commit();
    }

    public static void setFontSize(Context mainActivity, int font_size) {
        getPreferences(mainActivity).edit().putInt("fontsize", font_size).commit();
    }

    public static int getFontSize(Context mainActivity) {
        // Defaults to 100 when no font size has been stored.
        return getPreferences(mainActivity).getInt("fontsize", 100);
    }

    /**
     * controller external file management
     */
    public static void setManualStoragePermission(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("manual_storage_permission", value).commit();
    }

    public static boolean getManualStoragePermission(Context context) {
        // Defaults to true, unlike the permission-state flags below, which default to false.
        return getPreferences(context).getBoolean("manual_storage_permission", true);
    }

    public static void setVideoGuide(Context context, boolean state) {
        getPreferences(context).edit().putBoolean("video_guide", state).commit();
    }

    public static boolean getVideoGuide(Context context) {
        return getPreferences(context).getBoolean("video_guide", false);
    }

    /**
     * camera lens
     */
    public static void setCameraPermissionState(Context context, boolean state) {
        getPreferences(context).edit().putBoolean("camera_permission_state", state).apply();
    }

    public static boolean getCameraPermissionState(Context context) {
        return getPreferences(context).getBoolean("camera_permission_state", false);
    }

    /**
     * location
     */
    public static void setLocationPermissionState(Context context, boolean state) {
        getPreferences(context).edit().putBoolean("location_permission_state", state).apply();
    }

    public static boolean getLocationPermissionState(Context context) {
        return getPreferences(context).getBoolean("location_permission_state", false);
    }

    /**
     * storage
     */
    public static void setStoragePermissionState(Context context, boolean state) {
        getPreferences(context).edit().putBoolean("storage_permission_state", state).apply();
    }

    public static boolean getStoragePermissionState(Context context) {
        return getPreferences(context).getBoolean("storage_permission_state", false);
    }

    public static void setHavePermission(Context context, boolean state) {
        getPreferences(context).edit().putBoolean("is_have_permission", state).apply();
    }

    public static boolean getHavePermission(Context context) {
        return getPreferences(context).getBoolean("is_have_permission", false);
    }

    /**
     * fixed tv number
     */
    public static void setWatchTvNum(Context context, int newnum) {
        // Acts as a counter: 0 resets it, and any other argument adds exactly one, whatever its
        // value. For example, starting from 0, two calls with 5 give 1 and then 2.
        if (newnum == 0) {
            getPreferences(context).edit().putInt("save_watchtv_num", 0).apply();
        } else {
            getPreferences(context).edit().putInt("save_watchtv_num", getWatchTvNum(context) + 1).apply();
        }
    }

    public static int getWatchTvNum(Context context) {
        return getPreferences(context).getInt("save_watchtv_num", 0);
    }

    /**
     * search number: 0 resets, anything else increments
     */
    public static void updateSaveSearchNum(Context context, int newnum) {
        // Same reset-or-increment rule as setWatchTvNum, applied to the search counter.
        if (newnum == 0) {
            getPreferences(context).edit().putInt("save_search_num", 0).apply();
        } else {
            getPreferences(context).edit().putInt("save_search_num", getSearchNum(context) + 1).apply();
        }
    }

    public static int getSearchNum(Context context) {
        return getPreferences(context).getInt("save_search_num", 0);
    }

    /**
     * fixed novel number
     */
    public static void setFictionNum(Context context, int fictionnum) {
        // Same reset-or-increment rule for the novel counter; a call with 3 adds 1, not 3.
        if (fictionnum == 0) {
            getPreferences(context).edit().putInt("save_fiction_num", 0).apply();
        } else {
            getPreferences(context).edit().putInt("save_fiction_num", getFictionNum(context) + 1).apply();
        }
    }

    public static int getFictionNum(Context context) {
        return getPreferences(context).getInt("save_fiction_num", 0);
    }

    /**
     * 恢复标志码
     */
    public static void setRestoreTag(Context context, int tag) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("theRestoreTag", tag);
        editor.commit();
    }

    public static int getRestoreTag(Context context) {
        // Returns -1 when no tag has been stored, so callers can tell "unset" apart from any
        // stored tag, including 0.
        return getPreferences(context).getInt("theRestoreTag", -1);
    }


    public static void setShowDownloadNotice(Context context,boolean isshow) {
        getPreferences(context).edit().putBoolean("show_download_notice", isshow).commit();;
    }

    public static boolean isShowDownloadNotice(Context context) {
        // Defaults to false; isShowImgNotice below behaves the same way.
        return getPreferences(context).getBoolean("show_download_notice", false);
    }

    public static void setShowImgNotice(Context context,boolean isshow) {
        getPreferences(context).edit().putBoolean("show_img_notice", isshow).commit();
    }

    public static boolean isShowImgNotice(Context context) {
        return getPreferences(context).getBoolean("show_img_notice", false);
    }

    /**
     * 弹窗次数(夜间)
     */
    public static void incrementDialogTimesNight(Context context) {
        // Reads the current count, which is 0 if unset, adds one and commits it, so the first call
        // stores 1.
        getPreferences(context).edit().putInt("dialog_times_night", getDialogTimesNight(context)+1).commit();
    }

    public static int getDialogTimesNight(Context context) {
        return getPreferences(context).getInt("dialog_times_night", 0);
    }

    /**
     * 新闻列表的入口地址
     */
    public static String getInsertNewsListUrl(Context mainActivity) {
        // Returns the stored URL, or a fixed default address when no value has been saved.
        return PreferenceUtils.getPreferences(mainActivity).getString("bd_insertnews_listurl", "https://cpu.baidu.com/1022/YOUR_APP_ID/i?scid=16026&sc=1");

    }


    /**
     * 是否开启网页自动翻译功能
     */
    public static void setOpenTranslateType(Context mainActivity, boolean translateType) {
        getPreferences(mainActivity).edit().putBoolean("OPEN_TRANSLATE_TYPE", translateType).commit();
    }

    public static boolean getOpenTranslateType(Context mainActivity) {
        return getPreferences(mainActivity).getBoolean("OPEN_TRANSLATE_TYPE", false);
    }

    public static void setSpNoLocation(Context context, String nolocation) {
        getPreferences(context).edit().putString("spNoLocation", nolocation).commit();
    }

    /**
     * 开启新闻
     */
    public static void setNewsOpenStatus(Context context, boolean status) {
        getPreferences(context).edit().putBoolean("news_opn_status", status).commit();
    }

    public static boolean isNewsOpen(Context context) {
        // Returns the stored flag, which defaults to true, only when AppConfig.isDisabled(context)
        // is true. Otherwise it returns false without reading the preference.
        if (AppConfig.isDisabled(context)) {
            return PreferenceUtils.getPreferences(context).getBoolean("news_opn_status", true);
        }
        return false;
    }

    /**
     * 评论日期
     */
    public static void setCommentDate(Context context, String date) {
        getPreferences(context).edit().putString("comment_date", date).commit();
    }

    public static String getCommentDate(Context context) {
        // Defaults to the string "0" rather than empty; getCommentDateNight and getRunDate do the
        // same.
        return getPreferences(context).getString("comment_date", "0");
    }

    public static void setCommentDateNight(Context context, String date) {
        getPreferences(context).edit().putString("comment_date_night", date).commit();
    }

    public static String getCommentDateNight(Context context) {
        return getPreferences(context).getString("comment_date_night", "0");
    }

    public static void setRunNumNight(Context context, int num) {
        getPreferences(context).edit().putInt("runNum_night", num).commit();
    }

    public static int getRunNumNight(Context context) {
        return getPreferences(context).getInt("runNum_night", 0);
    }

    public static void setRunDate(Context context, String date) {
        getPreferences(context).edit().putString("run_date", date).commit();
    }

    public static String getRunDate(Context context) {
        return getPreferences(context).getString("run_date", "0");
    }

    public static boolean getWhetherHwComment(Context context) {
        return getPreferences(context).getBoolean("whether_hw_comment", false);
    }

    public static void setWhetherHwComment(Context context, boolean state) {
        getPreferences(context).edit().putBoolean("whether_hw_comment", state).apply();
    }


    public static int getSysWidth(Context context) {
        return getPreferences(context).getInt("sys_width", 0);
    }

    public static void setSysWidth(Context context, int sys_width) {
        getPreferences(context).edit().putInt("sys_width", sys_width).commit();
    }

    public static void setSysHeight(Context context, int sys_height) {
        getPreferences(context).edit().putInt("sys_height", sys_height).commit();
    }

    public static int getScreenWidth(Context context) {
        // Defaults to 360 when no width has been stored; getSysWidth defaults to 0 instead.
        return getPreferences(context).getInt("ScreenWidth_int", 360);
    }

    public static void setScreenWidth(Context context, int screenWidth) {
        getPreferences(context).edit().putInt("ScreenWidth_int", screenWidth).commit();
    }


    public static void setDownloadPosition(Context context, int download_position) {
        getPreferences(context).edit().putInt("download_position", download_position).commit();
    }

    public static int getDownloadPosition(Context context) {
        // Defaults to 2 when no position has been stored.
        return getPreferences(context).getInt("download_position", 2);
    }


    public static void setCanRestore(Context context, boolean canRestore) {
        getPreferences(context).edit().putBoolean("getCanRestore", canRestore).commit();
    }

    public static boolean getCanRestore(Context context) {
        return getPreferences(context).getBoolean("getCanRestore", false);
    }


    public static void setRestoreWebView(Context context, boolean restoreWebView) {
        getPreferences(context).edit().putBoolean("restorewebview", restoreWebView).commit();
    }

    public static boolean getRestoreWebView(Context context) {
        // Defaults to true, unlike getCanRestore, which defaults to false.
        return getPreferences(context).getBoolean("restorewebview", true);
    }

    public static String getReviewState(Context context,String version)
    {
        // An empty version means "use the installed app's own version name", which is looked up
        // through PackageManager; isReviewed passes the literal "" to take this branch.
        if (version == "") {
            try {
                //获取包管理器
                PackageManager pm = context.getPackageManager();
                PackageInfo ct = pm.getPackageInfo(context.getPackageName(), 0);
                //获取包信息
                version = ct.versionName;
            } catch (PackageManager.NameNotFoundException exception) {
                // If the lookup fails, the version stays empty and the key read below is plain
                // "ReviewState".
                exception.printStackTrace();
            }
        }
        // Returns "0" when no review mark exists for the composed key.
        return getPreferences(context).getString("ReviewState"+ version, "0");
    }

    public static boolean isReviewed(Context context)
    {
        // True only when setReviewState was earlier called with the app's current version name.
        return getReviewState(context, "").equals("1");
    }

    /**
     * 是否是新用户
     */
    public static void setNewUser(Context context,boolean userispost){
        getPreferences(context).edit().putBoolean("ISNEWUSER",userispost).apply();
    }

    /**
     * Works as a read-modify-write: it loads the whole domain map, replaces or adds the entry for
     * DomainName, and writes the whole map back as one JSON string. Saving two different domains
     * keeps both entries; saving the same domain again overwrites its earlier map.
     */
    public static void setDomainLogin(Context context, String DomainName, Map<String, String> mapInfo) {
        //首先获取所有登录信息
        Map<String, Map<String, String>> mapDomainLoginInfo = getDomainLoginInfoMap(context);
        //看获取的Map里面是否有，如果有就替换，如果没有就添加
        mapDomainLoginInfo.put(DomainName, mapInfo);

        Gson gson = new Gson();
        String jsonString = gson.toJson(mapDomainLoginInfo);
        getPreferences(context).edit().putString("domain_logininfo", jsonString).apply();
    }

    public static Map<String, String> getDomainLogin(Context context, String DomainName) {
        // Returns null when the domain has no entry, including when nothing has been stored at
        // all.
        return getDomainLoginInfoMap(context).get(DomainName);
    }

    public static Map<String, Map<String, String>> getDomainLoginInfoMap(Context context) {
        //首先获取 包含域名的登录信息 的Map
        Gson gson = new Gson();
        // Starts as an empty map, so an absent or cleared value yields an empty map instead of
        // null, and setDomainLogin can always call put on the result.
        Map<String, Map<String, String>> mapDomainLoginInfo = new HashMap<String, Map<String, String>>();
        String mapString = getPreferences(context).getString("domain_logininfo", "");
        if(!mapString.equals("")){
            // Deserializes using the raw HashMap class taken from the empty map's getClass(), not
            // a parameterized type.
            mapDomainLoginInfo = gson.fromJson(mapString, mapDomainLoginInfo.getClass());
        }
        return mapDomainLoginInfo;
    }

    public static void clearDomainLoginInfo(Context context) {
        // Clears by writing an empty string rather than removing the key; getDomainLoginInfoMap
        // treats "" as "no data" and returns an empty map.
        getPreferences(context).edit()
                .putString("domain_logininfo", "")
                .apply();
    }

    public static boolean getHasComment(Context context){
        // Defaults to false until setHasComment stores a value.
        return getPreferences(context).getBoolean("hasComment",false);
    }

    public static void setHasComment(Context context,boolean hasComment){
        getPreferences(context).edit().putBoolean("hasComment",hasComment).commit();
    }
}
