/*
 * Keeps app settings and server-sent configuration in one private SharedPreferences file named
 * "config", through static getter/setter pairs that each read or write one key. Some setters skip
 * empty input, and two remove their key when given empty text, so a stored value is either kept or
 * cleared. Three static fields cache or hold values, and their setters reset or fill them.
 * Comma-separated strings back the splash and novel/video ad settings and the transcode
 * block-domain list; these are parsed on read, with fixed defaults when absent, and
 * shouldShowVideoToday adds a per-day counter on top.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class AppConfig {
    public static void setUserId(Context context, String userid) {
        // commit() writes synchronously and returns once saved; setters that use apply() instead
        // queue the write in the background, though a following read in the same process still
        // sees the new value.
        getPrefs(context).edit().putString("name_userid_sp", userid).commit();
    }

    public static String getUserId(Context context) {
        // "0" is returned when no user id has been saved yet.
        return getPrefs(context).getString("name_userid_sp", "0");
    }

    public static void incrementCollectWifiBssidCount(Context context) {
        // Read-then-write, so two callers racing can both store the same count; the counter stops
        // growing once it reaches 5.
        int count = getCollectWifiBssidCount(context);
        if (count < 5) {
            getPrefs(context).edit().putInt("CollectWifiBssidCount", count + 1).commit();
        }
    }

    public static int getCollectWifiBssidCount(Context context) {
        return getPrefs(context).getInt("CollectWifiBssidCount", 0);
    }

    public static void incrementCollectAppListCount(Context context) {
        int count = getCollectAppListCount(context);
        if (count < 5) {
            getPrefs(context).edit().putInt("CollectAppListCount", count + 1).commit();
        }
    }

    public static int getCollectAppListCount(Context context) {
        return getPrefs(context).getInt("CollectAppListCount", 0);
    }

    public static void setInjectYlJs(Context context, String injectyljs) {
        // Empty input leaves the flag untouched; any other text stores true unless it is exactly
        // "0", e.g. "1" or "yes" both store true.
        if (!TextUtils.isEmpty(injectyljs)) {
            getPrefs(context).edit().putBoolean("injectyljs", !injectyljs.equals("0")).commit();
        }
    }

    public static void setFeedbackUrl(Context context, String feedbackurl) {
        if (!TextUtils.isEmpty(feedbackurl)) {
            getPrefs(context).edit().putString("theFeedbackUrl", feedbackurl).apply();
        }
    }

    public static String getFeedbackUrl(Context context) {
        return getPrefs(context).getString("theFeedbackUrl",
                "https://static.feedback.example/feedback/browser/customer_feedback.html");
    }

    public static void setDeviceOaid(Context context, String deviceoaid) {
        // Empty values and values listed in invalidDeviceIds are dropped, so a previously stored
        // id survives such a call.
        if (!TextUtils.isEmpty(deviceoaid) && !invalidDeviceIds.contains(deviceoaid)) {
            getPrefs(context).edit().putString("thedeviceoaid", deviceoaid).commit();
        }
    }

    public static String getDeviceOaid(Context context) {
        return getPrefs(context).getString("thedeviceoaid", "");
    }

    /**
     * Values that setDeviceOaid refuses to store.
     */
    private static final ArrayList invalidDeviceIds = new ArrayList(
            Arrays.asList("0000000000000000", "00000000-0000-0000-0000-000000000000"));

    public static void setDeviceId(Context context, String deviceid) {
        getPrefs(context).edit().putString("THE_DEVICE_ID", deviceid).commit();
    }

    public static String getDeviceId(Context context) {
        return getPrefs(context).getString("THE_DEVICE_ID", "");
    }

    public static void setDeviceStateCode(Context context, int code) {
        // Clearing the cache forces the next getDeviceStateCode to re-read the value just written.
        deviceStateCache = null;
        getPrefs(context).edit().putInt("devicestatecode", code).commit();
    }

    /**
     * String form of the stored state code, built lazily; null means not yet read since start or
     * last set.
     */
    private static String deviceStateCache;

    public static String getDeviceStateCode(Context context) {
        if (deviceStateCache == null) {
            // The int is turned into text, so an unset code reads as "-1".
            deviceStateCache = "" + getPrefs(context).getInt("devicestatecode", -1);
        }

        return deviceStateCache;
    }

    public static void recordInstallTime(Context context) {
        getPrefs(context).edit().putLong("installtime", System.currentTimeMillis()).commit();
    }

    public static long getInstallTime(Context context) {
        // With no recorded install time this returns the current time, so elapsed-time checks read
        // as zero until recordInstallTime runs.
        return getPrefs(context).getLong("installtime", System.currentTimeMillis());
    }

    public static void setAdapterAndroid11UserType(Context context, int type) {
        getPrefs(context).edit().putInt("ADAPTERANDROID11USERTYPE", type).commit();
    }

    public static int getAdapterAndroid11UserType(Context context) {
        return getPrefs(context).getInt("ADAPTERANDROID11USERTYPE", -1);
    }

    public static void setStoragePermission(Context context, int storagePermission) {
        getPrefs(context).edit().putInt("storage_permission", storagePermission).commit();
    }

    public static int getStoragePermission(Context context) {
        return getPrefs(context).getInt("storage_permission", 0);
    }

    public static void setPhonePermission(Context context, int phonePermission) {
        getPrefs(context).edit().putInt("phone_permission", phonePermission).commit();
    }

    public static int getPhonePermission(Context context) {
        return getPrefs(context).getInt("phone_permission", 0);
    }

    public static void setSplash2Interval(Context context, int interval) {
        getPrefs(context).edit().putInt("splash2Interval", interval).commit();
    }

    public static int getSplash2Interval(Context context) {
        return getPrefs(context).getInt("splash2Interval", 5);
    }

    //设置开屏配置
    public static void setSplashConfig(Context context, String spcc) {
        getPrefs(context).edit().putString("thescc", spcc).commit();
    }

    //获取开屏配置
    public static String[] getSplashConfig(Context context) {
        // Stays empty if decoding throws, so any failure falls through to the default below.
        String sc = "";
        try {
            String splashCT = getPrefs(context).getString("thescc", "");
            if (!TextUtils.isEmpty(splashCT)) {
                // The stored text is passed through BrowserUtils.decodeString and only the part
                // before the first '|' is kept, e.g. decoded "a,b|x" yields "a,b".
                sc = BrowserUtils.decodeString(splashCT).split("\\|")[0];
            } else {
                sc = splashCT;
            }
        } catch (Exception ignored) {
        }

        if (TextUtils.isEmpty(sc)) {
            // Default used when nothing is stored or decoding fails; it splits into eight fields.
            sc = "2,2,2,2,99,0,0,0";
        }

        String description = "开屏配置:" + sc;
        return sc.split(",");
    }

    //设置开屏配置，内容不变时不保存
    public static void setSplashAdConfig(Context context, String splash3) {
        // splash3 must be non-null because equals is called on it; an identical value skips the
        // disk write.
        if (!splash3.equals(getPrefs(context).getString("theSplashAdConfig", ""))) {
            getPrefs(context).edit().putString("theSplashAdConfig", splash3).commit();
        }
    }

    //设置开屏配置(2)
    public static void setSplashAdConfig2(Context context, String message) {
        getPrefs(context).edit().putString("theSplashAdConfig2", message).commit();
    }

    //设置开屏配置(3)
    public static void setSplashAdConfig3(Context context, String message) {
        getPrefs(context).edit().putString("theSplashAdConfig3", message).commit();
    }

    //设置开屏配置(4)
    public static void setSplashAdConfig4(Context context, String message) {
        getPrefs(context).edit().putString("theSplashAdConfig4", message).commit();
    }

    //设置小说和视频广告配置
    public static void setNovelAndVideoAdConfig(Context context, String message) {
        getPrefs(context).edit().putString("theNovelAndVideoAdConfig", message).commit();
    }

    //设置百度搜索关键词过滤配置
    public static void setBaiduSearchKeywordFilterConfig(Context context, String keywords) {
        getPrefs(context).edit().putString("baidusearchkeywordfilterconfig", keywords).commit();
    }

    //获取小说和视频广告配置
    public static String[] getNovelAndVideoAdConfig(Context context) {
        try {
            // Fields are read by index: [0] is the novel switch for isNovelAdEnabled, [1] the
            // video switch and [2] the daily cap for shouldShowVideoToday.
            String v = getPrefs(context).getString("theNovelAndVideoAdConfig", "");
            if (TextUtils.isEmpty(v)) {
                v = "1,1,10";
            }
            return v.split(",");
        } catch (Exception e) {
            return new String[]{"1", "1", "10"};
        }
    }

    //新闻广告开关
    public static void setNewsMessageAdConfig(Context context, String message) {
        getPrefs(context).edit().putString("theNewsMessageAdConfig", message).commit();
    }

    //设置消息广告配置
    public static void setMessageAdConfig(Context context, String message) {
        getPrefs(context).edit().putString("theMessageAdConfig", message).commit();
    }

    //设置商店评价规则配置
    public static void setHwCommentRule(Context context, String hwCommentRule) {
        if (!TextUtils.isEmpty(hwCommentRule)) {
            getPrefs(context).edit().putString("theHwCommentRule", hwCommentRule).apply();
        }
    }

    public static String getHwCommentRule(Context context) {
        return getPrefs(context).getString("theHwCommentRule", "");
    }

    //设置是否为黑色模式
    public static void setBlackMode(Context context, boolean isBlack) {
        // Reset so isBlackMode reloads the new value on its next call.
        blackModeCache = null;
        getPrefs(context).edit().putBoolean("wy_is_black", isBlack).commit();
    }

    private static String blackModeCache;

    public static boolean isBlackMode(Context context) {
        if (blackModeCache == null) {
            // The boolean is cached as the text "true" or "false" and compared back on each call.
            blackModeCache = "" + getPrefs(context).getBoolean("wy_is_black", false);
        }
        return blackModeCache.equals("true");
    }

    //保存网页配置json
    public static void setWyConfigJson(Context context, String configJson) {
        getPrefs(context).edit().putString("wy_config_json", configJson).apply();
    }

    public static String getWyConfigJson(Context context) {
        return getPrefs(context).getString("wy_config_json", "");
    }

    //设置私密模式的启动次数记录
    public static void setPrivateStartCounts(Context context, boolean isRecord) {
        getPrefs(context).edit().putBoolean("PRIVATE_STARTCOUNTS", isRecord).apply();
    }

    //获取私密模式的启动次数记录
    public static boolean isPrivateStartCounts(Context context) {
        return getPrefs(context).getBoolean("PRIVATE_STARTCOUNTS", false);
    }

    //设置用户分享的文案配置
    public static void setShareAppTextConfig(Context context, String message) {
        getPrefs(context).edit().putString("theShareAppTextConfig", message).commit();
    }

    //设置新闻显示配置
    public static void setNewsShowConfig(Context context, String message) {
        getPrefs(context).edit().putString("theNewsIsShowConfig", message).commit();
    }

    //设置激励广告开关
    public static void setRewardAdConfig(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            getPrefs(context).edit().putString("theRewardAdConfig", data).apply();
        }
    }

    //设置小说转码广告配置
    public static void setNovelTranscodeAdConfig(Context context, String message) {
        getPrefs(context).edit().putString("spNovelTranscodeAdConfig", message).commit();
    }

    //设置小说转码正则扩展
    public static void setNovelTranscodeRegexExt(Context context, String message) {
        // The value is held in regexExtCache as well as written to preferences.
        regexExtCache = message;
        getPrefs(context).edit().putString("spNovelTranscodeRegexExt", message).commit();
    }

    private static String regexExtCache;

    /**
     * Returns true when no city is set or on any error; otherwise the stored no-location text is
     * used as a regular expression wrapped in a group and searched within the city, e.g. pattern
     * text "A|B" matches a city containing "A".
     */
    public static boolean matchesRegexConfig(Context context) {
        try {
            String currentCity = SettingsStore.getCurrentCity(context);
            if (!currentCity.equals("")) {
                String noLocation = SettingsStore.getNoLocation(context);
                Pattern pattern = Pattern.compile("(" + noLocation + ")");
                Matcher matcher = pattern.matcher(currentCity);
                return matcher.find();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    //设置视频播放域名白名单
    public static void setVideoWhiteDomain(Context context, String domain) {
        getPrefs(context).edit().putString("theavideodwhitedomain", domain).commit();
    }

    //获取视频播放域名白名单
    public static String getVideoWhiteDomain(Context context) {
        return getPrefs(context).getString("theavideodwhitedomain", "");
    }


    //设置Gxb版本
    public static void setGxbVersion(Context context, String version) {
        // Empty input removes the key, but only when something is stored, avoiding a needless
        // write; non-empty input replaces it.
        if (TextUtils.isEmpty(version)) {
            if (!TextUtils.isEmpty(getGxbVersion(context))) {
                getPrefs(context).edit().remove("theGxbVersion").apply();
            }
        } else {
            getPrefs(context).edit().putString("theGxbVersion", version).apply();
        }
    }

    public static String getGxbVersion(Context context) {
        return getPrefs(context).getString("theGxbVersion", "");
    }

    //设置m3u8视频key
    public static void setM3u8VideoKey(Context context, String url) {
        getPrefs(context).edit().putString("them3u8videokey", url).commit();
    }

    //获取m3u8视频key
    public static String getM3u8VideoKey(Context context) {
        return getPrefs(context).getString("them3u8videokey", "");
    }

    /**
     * Every accessor in this class goes through this one private "config" file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    //读取任意字符串配置
    public static String getStringValue(Context context, String key, String defValue) {
        // Reads any key of the shared file, including keys without a dedicated getter here.
        return getPrefs(context).getString(key, defValue);
    }

    public static String getValidDomain(Context context) {
        return getPrefs(context).getString("validdomain", "https://as.config.example");
    }

    // 视频设置引导
    // 设置是否已经提示
    public static void setVideoShowGuide(Context context, boolean isShow) {
        getPrefs(context).edit().putBoolean("VIDEO_SHOWGUIDE", isShow).apply();
    }

    // 获取是否提示
    public static boolean getVideoShowGuide(Context context) {
        return getPrefs(context).getBoolean("VIDEO_SHOWGUIDE", false);
    }

    // 设置视频亮度
    public static void setVideoBrightness(Context context, float f) {
        getPrefs(context).edit().putFloat("VIDEO_BRIGHTRESS", f).apply();
    }

    // 获取视频亮度
    public static float getVideoBrightness(Context context) {
        return getPrefs(context).getFloat("VIDEO_BRIGHTRESS", 0.0F);
    }

    public static long getSplashCount(Context context) {
        return getPrefs(context).getLong("splashcount", 0);
    }

    public static void incrementSplashCount(Context context) {
        long count = getSplashCount(context);
        // Counts up to 4 and then stops; the first call, seeing 0, also stamps the install time,
        // so getInstallTime is set from the first splash on.
        if (count <= 3) {
            getPrefs(context).edit().putLong("splashcount", count + 1).commit();
            if (count == 0) {
                recordInstallTime(context);
            }
        }
    }

    //   图片显示模式
    public static void setImageShowType(Context context, String type) {
        getPrefs(context).edit().putString("IMAGESHOWTYPE", type).apply();
    }

    public static String getImageShowType(Context context) {
        return getPrefs(context).getString("IMAGESHOWTYPE", "-1");
    }

    //记录用户行为配置
    static String getRecordUserAction(Context context) {
        return getPrefs(context).getString("theRecordUserAction", "");
    }

    public static boolean isRecordUserActionEnabled(Context context) {
        // Only the exact text "1" enables recording; empty or any other value disables it.
        return getRecordUserAction(context).equals("1");
    }

    public static void setRecordUserAction(Context context, String action) {
        // Same clear-or-replace rule as setGxbVersion.
        if (TextUtils.isEmpty(action)) {
            if (!TextUtils.isEmpty(getRecordUserAction(context))) {
                getPrefs(context).edit().remove("theRecordUserAction").apply();
            }
        } else {
            getPrefs(context).edit().putString("theRecordUserAction", action).apply();
        }
    }

    public static boolean isNovelAdEnabled(Context context) {
        String[] valueArr = getNovelAndVideoAdConfig(context);
        // Uses the first field of the novel/video config, which defaults to "1" and so enables
        // novel ads when nothing is stored.
        return valueArr[0].equals("1");
    }

    //视频展示次数
    public static boolean shouldShowVideoToday(Context context) {
        // Defaults to false but is forced to true by any exception below, such as a non-numeric
        // cap or too few fields.
        boolean isShowAd = false;
        try {
            String[] adCons = AppConfig.getNovelAndVideoAdConfig(context);
            // A second field of "0" turns video off before any counting happens.
            if (adCons[1].equals("0")) {
                return false;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String day = format.format(new Date());
            // One counter per calendar day, e.g. "videoshow_" followed by today's yyyyMMdd, so the
            // count starts from 0 each new day.
            String key = "videoshow_" + day;

            int showNum = getPrefs(context).getInt(key, 0);
            String value2 = key + "_" + showNum;
            // With the default cap of 10, counts 0 to 9 return true and increment; once the stored
            // count is 10, later calls that day return false without writing.
            if (showNum < Integer.parseInt(adCons[2])) {
                isShowAd = true;
                getPrefs(context).edit().putInt(key, showNum + 1).commit();
            }
        } catch (Exception e) {
            isShowAd = true;
        }
        return isShowAd;
    }

    //添加或移除阻止切分转码的域名
    public static void updateTranscodeBlockDomain(Context context, String url, boolean isBlock) {
        // The URL is reduced by BrowserUtils.extractHost, so entries are compared by host.
        String domain = BrowserUtils.extractHost(url);
        ArrayList array = getTranscodeBlockDomains(context);
        if (isBlock) {
            // Adding skips duplicates; removal drops the first matching entry and ignores a host
            // not in the list.
            if (!array.contains(domain)) {
                array.add(domain);
            }
        } else {
            array.remove(domain);
        }

        //拼接阻止切分转码的域名
        String blockDomains = "";
        try {
            // Joins with commas; an empty list yields "", which getTranscodeBlockDomains reads
            // back as an empty list.
            blockDomains = StringUtils.join(array, ",");
        } catch (Throwable ignored) {
            // Fallback if the library join throws: append each entry with a trailing comma, then
            // cut the last comma, e.g. [a, b] gives "a,b,", trimmed to "a,b".
            for (int i = 0; i < array.size(); i++) {
                blockDomains += "" + array.get(i) + ",";
            }

            if (!TextUtils.isEmpty(blockDomains)) {
                blockDomains = blockDomains.substring(0, blockDomains.length() - 1);
            }
        }

        getPrefs(context).edit().putString("autotranscodeblockdomain", blockDomains).commit();
    }

    //某域名是否已经被阻止了切分转码
    public static boolean isTranscodeBlockedDomain(Context context, String domain) {
        ArrayList array = getTranscodeBlockDomains(context);
        return array.contains(domain);
    }

    //获取阻止切分转码的域名
    public static ArrayList getTranscodeBlockDomains(Context context) {
        String d = getPrefs(context).getString("autotranscodeblockdomain", "");
        if (!TextUtils.isEmpty(d)) {
            // Wrapped in a new ArrayList because Arrays.asList is fixed-size, and
            // updateTranscodeBlockDomain adds to and removes from the returned list.
            return new ArrayList(Arrays.asList(d.split(",")));
        }
        return new ArrayList();
    }

    //保存用户支付是否已登录
    public static void setUserPayLogin(Context context, boolean islogin) {
        getPrefs(context).edit().putBoolean("USERPAYISLOGIN", islogin).commit();
    }

    //标记该项的评价状态
    public static void setReviewState(Context context, String key) {
        // Each reviewed item gets its own key, "ReviewState" plus the given key, set to "1".
        getPrefs(context).edit().putString("ReviewState" + key, "1").commit();
    }

    public static void setMiniProgramConfig(Context context, String config) {
        // Empty config is ignored so the last stored value stays in place.
        if (!TextUtils.isEmpty(config)) {
            getPrefs(context).edit().putString("theMiniProgramConfig", config).apply();
        }
    }
}
