/*
 * Static helpers for a WebView browser. They build user-agent strings, read and cache device
 * identifiers, and decide from channel meta-data and stored config whether ads or splash screens
 * apply. They also parse urls and download names, share and write files, and hold JavaScript for
 * injection into pages. Several results are cached in static fields or stored through AppConfig
 * and SettingsStore, so only the first call does the lookup. getDeviceUniqueId hashes one value
 * taken from the IMEI, Android ID and MAC getters together with the package name.
 * crossDomainIframeScript adds marker iframe urls, and shouldInterceptRequest answers those urls
 * from assets.
 */
package com.tormetra.publiccode.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import androidx.core.content.FileProvider;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.view.FileActionDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds only static members. The dialog and its auto-dismiss handler live in static fields that
 * every call to showDialog shares.
 */
public class BrowserUtils {
    /**
     * Set by showDialog. The dialog's dismiss or cancel listener clears it after removing every
     * pending callback, which drops the ten-second auto-dismiss.
     */
    static Handler handler;
    /**
     * The last dialog built by showDialog. A later call replaces it, so a pending delayed dismiss
     * closes whichever dialog is current when it fires.
     */
    private static FileActionDialog dialog;

    /**
     * Builds and shows a FileActionDialog for the given name, path and type, then schedules a
     * dismiss after 10000 ms. Closing the dialog earlier clears the handler, so the timer does not
     * fire. new Handler() binds to the calling thread's Looper, so this must run on a thread that
     * has one, such as the UI thread.
     */
    public static void showDialog(final Activity context, String downLoadFileName, String downLoadFilePath, int type) {
        FileActionDialog.Builder builder = new FileActionDialog.Builder(context);
        builder.setType(type);
        builder.setFileName(downLoadFileName);
        builder.setFilePath(downLoadFilePath);
        dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(handler !=null){
                    handler.removeCallbacksAndMessages(null);
                    handler =null;
                }

            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(handler !=null){
                    handler.removeCallbacksAndMessages(null);
                    handler =null;
                }

            }
        });
        handler = new Handler();
        // The runnable reads the static dialog field when it fires, not the dialog built in this
        // call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    return;
                }
                dialog.dismiss();
            }
        }, 10000);
    }

    /**
     * True only when the running package name equals one of two fixed ids. An exception leaves the
     * result false.
     */
    public static boolean isSpecialBrowser(Context context) {
        boolean flag = false;
        try {
            String currPackageName = context.getPackageName();
            if (currPackageName.equals("com.jx.privatebrowser") || currPackageName.equals("com.my.browserplus")) {
                flag = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns a fixed desktop browser agent followed by ';pcua' and a suffix built from the last
     * dot-separated segment of the package name and the version code. Example: package a.b.demo
     * with version code 42 gives the suffix ';haowangzhi;demo 42'. If the package info cannot be
     * read, the suffix is empty and the string ends in ';pcua'.
     */
    public static String getPcUserAgent(Context context) {
        String pcua = "";
        try {
            int vcode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            String tempPackageName = context.getPackageName();
            // lastIndexOf gives -1 when the name has no dot, so adding 1 keeps the whole name.
            tempPackageName = tempPackageName.substring(tempPackageName.lastIndexOf(".") + 1);
            pcua = ";haowangzhi;" + tempPackageName + " " + vcode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36;pcua" + pcua;
    }

    /**
     * Height in pixels of the default display, as getMetrics reports it for this context's
     * WindowManager.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Built once by getAppUserAgent. An empty value means it has not been built yet or the last
     * build failed.
     */
    private static String cachedPackageUserAgent;

    /**
     * Joins the default agent, a space, the package name and the version code, with no separator
     * before the code. Example: agent 'UA', package x.y and version 7 give 'UA x.y7'.
     */
    public static String getAppUserAgent(Context context) {
        // The check is isEmpty and not a null check, so a failed build, stored as '', is tried
        // again on every call.
        if (TextUtils.isEmpty(cachedPackageUserAgent)) {
            try {
                String defaultUa = getUserAgentString(context);
                cachedPackageUserAgent = defaultUa + " " + context.getPackageName() + BrowserUtils.getVersionCode(context);
            } catch (Exception ex) {
                cachedPackageUserAgent = "";
                ex.printStackTrace();
            }
        }
        return cachedPackageUserAgent;
    }

    /**
     * Appends len digits, each taken by truncating Math.random()*10. That product lies in [0,10),
     * so every digit is 0 to 9. A len of zero or less returns an empty string.
     */
    public static String randomDigits(int len) {
        String result = "";
        for (int index = 0; index < len; index++)
            result += (int) (Math.random() * 10);
        return result;
    }

    /**
     * Returns true once the input holds a run of at least 10 consecutive letters or digits that
     * contains at least one digit and one cased letter. Any other character resets the run and
     * both flags. Example: in 'abc-12345678x9' the dash restarts the count, and the run
     * '12345678x9' then reaches length 10 with both kinds, so the result is true.
     */
    public static boolean isStrongPassword(String input) {
        boolean hasNum = false;
        boolean hasLetter = false;
        // Length of the current letter-or-digit run, not a count of digits.
        int digits = 0;
        //判断每一个字符是否在给定的范围里面
        for (int index = 0; index < input.length(); index++) {
            char ch = input.charAt(index);
            //判断ch是否为数字或字母
            if (Character.isLetterOrDigit(ch)) {
                //如果ch为数字,标记含有数字
                if (Character.isDigit(ch)) {
                    hasNum = true;
                }
                //判断ch是否为大写或小写字母
                if (Character.isLowerCase(ch) || Character.isUpperCase(ch)) {
                    hasLetter = true;
                }
                digits++;
                // Checked inside the loop, so the first run that qualifies returns at once. A run
                // that ends before reaching 10 is dropped.
                if (digits >= 10 && hasNum && hasLetter) {
                    return true;
                }
            } else {
                digits = 0;
                hasNum = false;
                hasLetter = false;
            }
        }
        return false;
    }

    /**
     * Filled once by getUserAgentString. Because the field is public and not final, assigning it
     * changes what every later call returns.
     */
    public static String cachedUserAgent;

    public static String getUserAgentString(Context context) {
        if (cachedUserAgent == null) {
            // WebSettings.getDefaultUserAgent exists only from API 17, so older devices read the
            // http.agent system property.
            String defaultUa = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getDefaultUaApi17(context) : System.getProperty("http.agent");
            StringBuffer userAgent = new StringBuffer();
            int len = defaultUa.length();
            for (int i = 0; i < len; i++) {
                char c = defaultUa.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    userAgent.append(String.format("\\u%04x", (int) c));
                } else {
                    userAgent.append(c);
                }
            }
            cachedUserAgent = userAgent.toString();
        }
        return cachedUserAgent;
    }

    @SuppressLint("NewApi")
    private static String getDefaultUaApi17(Context context) {
        try {
            // If WebSettings throws, the http.agent property is used instead.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception ex) {
            return System.getProperty("http.agent");
        }
    }


    //记录转换状态
    public static void recordConvertStatus(Context context, String actionName, String url) {
        // Logs a stream-conversion outcome for a url, keyed by the MD5 of that url. The stored key
        // is a plain concatenation of such hashes, so membership is tested with contains. Failures
        // are reported only for urls not yet recorded: the hash is appended and a report url
        // carrying the encoded source url is requested. A later 'm3u8_converted' for a recorded
        // url is sent under its own event name.
        String videoKey = AppConfig.getM3u8VideoKey(context);
        String newVideoKey = com.my.browserplus.utils.Md5Util.md5(url);
        if (actionName.equals("m3u8_use")) {
            if (!videoKey.contains(newVideoKey)) {
                String action = "开始转换videoKey：" + newVideoKey;
                AnalyticsReporter.onEvent(context, actionName);
            }
        } else if (actionName.equals("m3u8_converted")) {
            if (!videoKey.contains(newVideoKey)) {
                String action = "转换完成：" + newVideoKey;
                AnalyticsReporter.onEvent(context, actionName);
            } else {
                String action = "ts错误转换完成：" + newVideoKey;
                AnalyticsReporter.onEvent(context, "m3u8_TsError_converted");
            }
        } else if (actionName.equals("m3u8_Errored")) {
            if (!videoKey.contains(newVideoKey)) {
                String action = "转换失败：" + newVideoKey;
                AnalyticsReporter.onEvent(context, actionName);
                //记录错误地址
                AppConfig.setM3u8VideoKey(context, videoKey + newVideoKey);
                try {
                    // Any exception while building or sending the report is caught here. The hash
                    // has already been saved, so this url is not reported again.
                    String reportUrl = SearchTracker.buildReportUrl(context, "m3u8_convertErrored") + "&url=" + URLEncoder.encode(url, "utf-8");
                    RetrofitClient.download(context, reportUrl);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // Every action name other than the three above counts as a missing-segment failure. It
            // is handled like m3u8_Errored but logged under the name passed in.
            if (!videoKey.contains(newVideoKey)) {
                String action = "ts缺失错误：" + newVideoKey;
                AnalyticsReporter.onEvent(context, actionName);
                //记录错误地址
                AppConfig.setM3u8VideoKey(context, videoKey + newVideoKey);
                try {
                    String reportUrl = SearchTracker.buildReportUrl(context, "m3u8_convertErrored") + "&url=" + URLEncoder.encode(url, "utf-8");
                    RetrofitClient.download(context, reportUrl);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Comma-separated host suffixes compared with endsWith. An entry 'a.com' therefore matches
     * 'b.a.com' and also 'xa.com'. A leading dot limits an entry to subdomains.
     */
    public static String blockedDomains = "baidu.com,youku.com,iqiyi.com,bilibili.com,sohu.com,qq.com,mgtv.com,cntv.cn,cctv.com,.le.com,pptv.com,baofeng.com";

    //是否已屏蔽域名
    public static boolean isInBlockedDomain(Context context, String url) {
        // Returns true when the host from extractHost ends with any entry. Each call appends the
        // value of AppConfig.getVideoWhiteDomain to this static field before splitting. That text
        // joins the last entry unless it begins with a comma. An empty entry, such as one left by
        // two adjacent commas, matches every host, because endsWith("") is true.
        boolean blocked = false;
        String host = extractHost(url);
        blockedDomains += AppConfig.getVideoWhiteDomain(context);
        String[] array = blockedDomains.split(",");
        for (String s : array) {
            if (host.endsWith(s)) {
                blocked = true;
                break;
            }
        }
        return blocked;
    }

    //提取主机名
    public static String extractHost(String url) {
        try {
            String temp = url.replaceAll("(?i)http(|s)://", "");
            return temp.split("/")[0];
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Does nothing when filePath does not exist. The MIME type comes from the extension of
     * applicationName, not from the path. The chooser starts through startActivitySafely, so a
     * non-Activity context also works.
     */
    public static void shareFile(Context context, String applicationName, String filePath, String title) {
        File file = new File(filePath);
        if (file.exists()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            String fileType = getMimeType(applicationName);
            share.setType(fileType);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
            } else {
                Uri uri = Uri.parse("file://" + filePath);
                share.putExtra(Intent.EXTRA_STREAM, uri);
            }
            Intent share_intent = Intent.createChooser(share, "Share File");
            startActivitySafely(context, share_intent);
        }
    }

    private static String getMimeType(String name) {
        String type = "*/*";
        if (name.endsWith(".apk")) {
            //安装应用
            type = "application/vnd.android.package-archive";
        } else if (name.endsWith(".txt")) {
            //写字板
            type = "text/plain";
        } else if (name.endsWith(".rar")) {
            //rar
            type = "application/x-rar-compressed";
        } else if (name.endsWith(".zip")) {
            //zip
            type = "application/zip";
        } else if (name.endsWith(".pdf")) {
            //pdf
            type = "application/pdf";
        } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
            //word
            type = "application/msword";
        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            //excel
            type = "application/vnd.ms-excel";
        } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            //ppt
            type = "application/vnd.ms-powerpoint";
        } else if (name.endsWith(".mp3")) {
            //mp3
            type = "audio/x-mpeg";
        } else if (name.endsWith(".wma")) {
            //wma
            type = "audio/x-ms-wma";
        } else if (name.endsWith(".rm") || name.endsWith(".rmvb")) {
            //rm
            type = "audio/x-pn-realaudio";
        } else if (name.endsWith(".avi")) {
            //avi
            type = "video/x-msvideo";
        } else if (name.endsWith(".mp4")) {
            type = "video/mp4";
        } else if (name.endsWith(".3gp")) {
            type = "video/3gpp";
        } else if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg") || name.endsWith(".gif")) {
            type = "image/*";
        }
        return type;
    }

    //得到状态栏高度
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the framework dimen is not found, and the height then stays
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //是否受限用户
    public static boolean isRestricted(Context context) {
        //包名目录是否存在
        boolean flag = isDownloadDirExists(context);
        // The API-level check runs only when the marker folder under Downloads is missing. If that
        // folder exists, the result is true on its own.
        if (flag == false) {
            flag = BrowserUtils.isRestrictedAndroid11(context);
        }
        return flag;
    }

    //应用从服务器得到的参数
    public static void applyRemoteConfig(Context context, JSONObject response) {
        // Copies server fields into AppConfig one by one. optString returns '' for a missing key,
        // so an absent field overwrites the stored value with an empty string. The two numeric
        // fields have defaults: splash2Interval is 5, and userPayLogin is 1, which maps to true.
        AppConfig.setGxbVersion(context, response.optString("gxbversion"));
        AppConfig.setNovelTranscodeRegexExt(context, response.optString("noveltranscoderegexext"));
        AppConfig.setNovelTranscodeAdConfig(context, response.optString("noveltranscodeadconfig"));
        AppConfig.setSplashAdConfig(context, response.optString("splashconfig"));
        AppConfig.setSplashAdConfig2(context, response.optString("splashconfig2"));
        AppConfig.setSplashAdConfig3(context, response.optString("splashconfig3"));
        AppConfig.setSplashAdConfig4(context, response.optString("splashconfig4"));
        AppConfig.setMessageAdConfig(context, response.optString("messageconfig"));
        AppConfig.setNewsShowConfig(context, response.optString("newsconfig"));
        AppConfig.setNewsMessageAdConfig(context, response.optString("newsmessageconfig"));
        AppConfig.setShareAppTextConfig(context, response.optString("shareapptext"));
        AppConfig.setFeedbackUrl(context, response.optString("feedbackurl"));
        AppConfig.setRewardAdConfig(context, response.optString("rewardadconfig"));
        AppConfig.setMiniProgramConfig(context, response.optString("miniprogramconfig"));
        AppConfig.setHwCommentRule(context, response.optString("commentrule"));
        AppConfig.setRecordUserAction(context, response.optString("recorduseraction"));
        CaptchaHelper.updateConfig(context, response.optString("useractionconfig"));
        AppConfig.setSplash2Interval(context, response.optInt("splash2Interval", 5));
        AppConfig.setInjectYlJs(context, response.optString("injectyljs"));
        AppConfig.setBaiduSearchKeywordFilterConfig(context, response.optString("baidusearchkeywordfilter"));
        AppConfig.setVideoWhiteDomain(context, response.optString("whitedomain"));
        AppConfig.setSplashConfig(context, response.optString("scc"));
        AppConfig.setNovelAndVideoAdConfig(context, response.optString("novelandvideoadconfig"));
        AppConfig.setUserPayLogin(context, response.optInt("userPayLogin", 1) == 1);
    }

    //判断此渠道是否要处理
    public static boolean shouldHandleByChannel(Context context, String[] appConfig) {
        // appConfig must have at least six elements. An out-of-range index is caught, and the
        // result keeps its value so far. Element 4 picks the mode. '3' gives false. '4' uses the
        // city list check, then either isNoSplash or whether element 5 is '2'. '99' and '5' keep
        // true. Any other value limits the result to four fixed channel names, each reading its
        // own value from elements 0 to 3, where '2' defers to isNoSplash.
        boolean flag = true;
        try {
            if (appConfig[4].equals("3")) {
                flag = false;
            } else if (appConfig[4].equals("4")) {
                if (isInDomainList(context)) {
                    flag = isNoSplash(context);
                } else {
                    flag = appConfig[5].equals("2");
                }
            } else if (!appConfig[4].equals("99") && !appConfig[4].equals("5")) {
                // If the channel key is missing, getChannel returns null. The equals call then
                // throws and is caught, which leaves flag true.
                String channel = BrowserUtils.getChannel(context);
                flag = channel.equals("huawei") || channel.equals("xiaomi") || channel.equals("oppo") || channel.equals("vivo");
                if (flag == true) {
                    //按渠道取对应的配置值
                    String rate = "";
                    // This switch is reached only when channel is one of the four names, so rate
                    // is always set.
                    switch (channel) {
                        case "huawei":
                            rate = appConfig[0];
                            break;
                        case "xiaomi":
                            rate = appConfig[1];
                            break;
                        case "oppo":
                            rate = appConfig[2];
                            break;
                        case "vivo":
                            rate = appConfig[3];
                            break;
                    }
                    if (rate.equals("2")) {
                        flag = isNoSplash(context);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    //是否不开屏
    public static boolean isNoSplash(Context context) {
        // True while fewer than 3 splashes have been counted, or within two hours (2 × 3600000 ms)
        // of the stored install time. Example: five splashes with the install one hour ago gives
        // true. Three hours after install it gives false.
        return AppConfig.getSplashCount(context) < 3 || AppConfig.getInstallTime(context) + 2 * 3600000 > System.currentTimeMillis();
    }

    //是否定位服务可用
    public static boolean isLocationEnabled(Context context) {
        // True if either the GPS provider or the network provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return (gps || network);
    }

    /**
     * Answers requests whose url ends in one of two marker suffixes with an asset page served as
     * text/html. These are the same markers that crossDomainIframeScript appends to iframe
     * sources. Returning null for any other url lets the WebView load it normally.
     */
    public static WebResourceResponse shouldInterceptRequest(Context context, String url) {
        if (url.endsWith("myiframeplaybycrossdomain")) {
            return buildAssetResponse(context, "text/html", "iframe");
        } else if (url.endsWith("myvideoplaybycrossdomain")) {
            return buildAssetResponse(context, "text/html", "video");
        } else {
            return null;
        }
    }

    //获取Asset文件资源
    public static WebResourceResponse buildAssetResponse(Context context, String mime, String fileName) {
        try {
            // A missing asset makes open throw, so null is returned and the request loads
            // normally.
            InputStream open = context.getAssets().open(fileName);
            return new WebResourceResponse(mime, "UTF-8", open);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //发送自定义事件
    public static void recordEvent(Context context, String actionName) {
        // An empty label makes recordUserAction send the event without a label.
        recordUserAction(context, actionName, "");
    }

    //保存用户行为
    public static void recordUserAction(Context context, String actionName, String label) {
        // Null and empty labels both send the event without a label.
        if (TextUtils.isEmpty(label)) {
            AnalyticsReporter.onEvent(context, actionName);
        } else {
            AnalyticsReporter.onEventWithLabel(context, actionName, label);
        }
    }

    //隐藏输入法
    public static void hideKeyboard(Activity activity) {
        // Passing null makes hideKeyboardForView use the window's decor view as the token source.
        hideKeyboardForView(activity, null);
    }

    //内部隐藏软键盘的实现
    public static void hideKeyboardForView(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        // peekDecorView does not create the decor view. If none exists yet it returns null, and
        // nothing is hidden.
        if (view == null) {
            view = activity.getWindow().peekDecorView();
        }
        if (view == null) {
            return;
        }
        final View currentEditView = view;
        // Posted to the UI thread, so callers on any thread can use it. A failure from the input
        // method manager is only logged.
        activity.runOnUiThread(() -> {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentEditView.getWindowToken(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        });
    }

    //dp转px
    public static int dpToPx(Context context, int dp) {
        // Rounds half away from zero by adding 0.5 for non-negative values and subtracting 0.5 for
        // negative ones before the int cast truncates. Example: dp 3 at density 2.75 gives 8.25 +
        // 0.5 = 8.75, so 8. dp -3 gives -8.75, so -8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + ((dp >= 0) ? 1 : -1) * 0.5f);
    }

    //是否显示广告
    public static boolean isAdAllowed(Context context) {
        // Same as isAdAllowedWithCheck with the user-agent and splash-config checks turned on.
        return isAdAllowedWithCheck(context, true);
    }

    /**
     * -1 means not read yet, 0 means off, and 1 means on or forced on. Nothing sets it back from
     * 1, so once it is 1 it stays 1 for the life of the process.
     */
    private static int adbEnabled = -1;

    //是否显示广告
    public static boolean isAdAllowedWithCheck(Context context, boolean urlCheck) {
        // Returns true only when adbEnabled ends up as 1. A 'none' channel returns false before
        // anything else. If the flag is not 1 and urlCheck is true, a user agent containing a
        // fixed marker, or a splash config whose element 4 is '5', sets it to 1. With urlCheck
        // false and the setting off, the result is false.
        boolean boolResult = false;
        String channel = getChannel(context);
        //渠道为none时直接返回false
        if (channel.equals("none") == true) {
            return false;
        }
        //adb状态只检查一次并缓存
        if (adbEnabled == -1) {
            // If reading the setting fails, the flag stays -1, so the read is tried again on the
            // next call.
            try {
                //判断adb是否开启
                adbEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0 ? 1 : 0;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (adbEnabled != 1 && urlCheck == true) {
            //检查UserAgent及开屏配置
            try {
                String temp = getUserAgentString(context);
                if (temp.contains("Springer813") == true) {
                    adbEnabled = 1;
                } else {
                    String[] appConfig = AppConfig.getSplashConfig(context);
                    if (appConfig[4].equals("5") == true) {
                        adbEnabled = 1;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (adbEnabled == 1) {
            boolResult = true;
        }
        return boolResult;
    }

    //是否包名目录存在
    public static boolean isPackageDirExists(Context context) {
        // The folder path is the app's external files dir plus ClipboardHelper.channel as a folder
        // name.
        File file = new File(context.getExternalFilesDir("") + File.separator + ClipboardHelper.channel);
        return file.exists();
    }

    //是否外部目录存在
    public static boolean isExternalDirExists(Context context) {
        // The folder path is the shared storage root, then ClipboardHelper.channel, then the
        // package name.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + ClipboardHelper.channel + File.separator + context.getPackageName());
        return file.exists();
    }

    //是否下载目录存在
    public static boolean isDownloadDirExists(Context context) {
        // Same layout as isExternalDirExists, but under the public Downloads folder. isRestricted
        // treats its presence as restricted.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + ClipboardHelper.channel + File.separator + context.getPackageName());
        return file.exists();
    }

    //是否安卓11以上受限用户
    public static boolean isRestrictedAndroid11(Context context) {
        // R is API 30. The stored user type must also be 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && AppConfig.getAdapterAndroid11UserType(context) == 0;
    }

    //获取转换过的Unicode字符串
    public static String decodeUnicodeEscapes(String str) {
        // Decodes %XX and %uXXXX escapes into single chars and copies other text unchanged. Each
        // escape gives one char, so %XX bytes are not joined into UTF-8 sequences. Example:
        // 'a%20b%u0041' gives 'a bA'. A truncated or non-hex escape throws, because nothing here
        // catches parse errors.
        StringBuffer buffer = new StringBuffer();
        int startIndex = 0;
        buffer.ensureCapacity(str.length());
        while (startIndex < str.length()) {
            int endIndex = str.indexOf("%", startIndex);
            // endIndex equals startIndex only when a '%' begins the remaining text. The index then
            // moves past 6 characters for %u or 3 for %XX.
            if (endIndex == startIndex) {
                if (str.charAt(startIndex + 1) == 'u') {
                    endIndex += 6;
                    buffer.append((char) Integer.parseInt(str.substring(startIndex + 2, endIndex), 16));
                } else {
                    endIndex += 3;
                    buffer.append((char) Integer.parseInt(str.substring(startIndex + 1, endIndex), 16));
                }
            } else {
                // No '%' is left, so the tail is copied and the loop ends.
                if (endIndex == -1) {
                    buffer.append(str.substring(startIndex));
                    startIndex = str.length();
                    continue;
                } else {
                    buffer.append(str.substring(startIndex, endIndex));
                }
            }
            startIndex = endIndex;
        }
        return buffer.toString();
    }

    public static String getAppLabel(Context context) {
        try {
            // 获取包名
            String packageName = context.getPackageName();
            // 获取包的信息
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // labelRes is the resource id of the label. The method returns null when the package
            // is not found.
            int labelResId = packageInfo.applicationInfo.labelRes;
            //通过包名和资源label的ID获取字符串
            return context.getResources().getString(labelResId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    //获取版本号
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        String packageName = context.getPackageName();
        try {
            // Reads the int versionCode field. If the package is not found, 0 is returned.
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //得到屏幕宽度
    public static int getScreenWidth(Context context) {
        // Width in pixels of the default display, read the same way as getScreenHeight.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    //设置亮度值
    public static void setScreenBrightness(Context context, int light) {
        // light is on a 0 to 255 scale, and -1 clears the override, since a screenBrightness of -1
        // follows the system setting. Other values at or below 0 become 1, giving 1/255 rather
        // than 0, and 255 maps to 1.0. Example: 128 gives about 0.502. A context that is not an
        // Activity fails the cast, and the exception is logged.
        try {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (light == -1) {
                params.screenBrightness = -1f;
            } else {
                if (light <= 0) {
                    light = 1;
                }
                params.screenBrightness = light / 255.0f;
            }
            window.setAttributes(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //重写URL
    public static String rewriteUrl(Context context, String url) {
        // Null returns ''. A url with the shopping-site prefix is replaced by the stored value
        // when that value is not empty, and returned without further steps. A url ending in
        // 'deviceid=' gets the device id appended. Otherwise, in black mode or when the device
        // state code is '1', a 'from=' value on the first search host or a 'pid=' or 'bid=' value
        // on the second is blanked. Outside those modes, a url ending in the search domain is
        // swapped for a stored search url.
        if (url == null) {
            return "";
        }
        //淘宝链接替换为配置的地址
        if (url.startsWith("https://ai.m.taobao.com/")) {
            String tempUrl = AppConfig.getStringValue(context, "spitaobaourl", "");
            if (!tempUrl.equals("")) {
                url = tempUrl;
            }
            return url;
        } else if (url.endsWith("deviceid=")) {
            return url + getDeviceUniqueId(context);
        }
        if (AppConfig.isBlackMode(context) || AppConfig.getDeviceStateCode(context).equals("1")) {
            //处理百度来源值
            Pattern p = Pattern.compile("://m.baidu.com([\\s\\S]*?)from=([\\s\\S]*?)($|&|/)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(url);
            if (matcher.find()) {
                String temp = matcher.group(2);
                if (!TextUtils.isEmpty(temp)) {
                    // String.replace changes every '=value' in the url, not only the matched
                    // parameter. Example: a matching url with 'from=123&x=1' has group 2 '123' and
                    // becomes 'from=&x=1'.
                    url = url.replace("=" + temp, "=");
                    return url;
                }
            }
            //处理搜狗来源值
            p = Pattern.compile("://wap.sogou.com([\\s\\S]*?)(p|b)id=([\\s\\S]*?)($|&)", Pattern.CASE_INSENSITIVE);
            matcher = p.matcher(url);
            if (matcher.find()) {
                String temp = matcher.group(3);
                if (!TextUtils.isEmpty(temp)) {
                    url = url.replace("=" + temp, "=");
                    return url;
                }
            }
        } else if (url.endsWith("baidu.com") || url.endsWith("baidu.com/")) {
            // The stored value defaults to the url itself, so nothing changes when no search url
            // is configured.
            url = AppConfig.getStringValue(context, "baidusearchurl", url);
        }
        return url;
    }

    //是否是日志Url
    public static boolean isLogUrl(Context context, String url) {
        // True only when ads are allowed and the url starts with logUrl.
        return isAdAllowed(context) && url.startsWith(logUrl);
    }

    public static String logUrl = "https://log.example:8082/";


    public static String getChannel(Context context) {
        // Reads the channel string from the application meta-data. A missing meta-data bundle is
        // caught and gives ''. A bundle without the key gives null.
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return channel;
    }

    public static boolean isHuaweiChannel(Context context) {
        // Defaults to true. Any failure reading the meta-data, including a missing key that makes
        // channel null, leaves ret true.
        boolean ret = true;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            ret = channel.equals("huawei");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    //是否有效Url
    public static boolean isValidUrl(String url) {
        Pattern pattern = Pattern.compile("(((https|http)?://)?([a-z0-9]+[.])|(www.))\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)");
        Matcher matcher = pattern.matcher(url.trim());
        return matcher.matches();
    }

    public static String getVersionName(Context context) {
        // Returns 'none' when the package info cannot be read.
        String versionName = "none";
        String packageName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionName;
    }

    //解码混淆过的字符串
    public static String decodeString(String input) {
        // Null or empty input gives ''. Otherwise two rounds run. Each round swaps three fixed
        // 1-based character pairs and then Base64-decodes, so the second round works on the text
        // the first round decoded. If the first round fails it returns '', the second round then
        // fails on '' as well, and the result is ''.
        if (input == null || input.length() == 0) {
            return "";
        }
        input = unscrambleText(input, 9, 12, 7, 17, 18, 20);
        input = unscrambleText(input, 1, 8, 3, 5, 4, 13);
        return input;
    }

    /**
     * args are read as pairs of 1-based positions, and each pair is swapped in order before Base64
     * decoding with the platform default charset. Example: 'abcdef' with the pair (1, 3) becomes
     * 'cbadef' before decoding. An odd arg count, an out-of-range position or bad Base64 is caught
     * and gives ''.
     */
    private static String unscrambleText(String input, int... args) {
        try {
            for (int i = 0; i < args.length; i += 2) {
                input = swapChars(input, args[i] - 1, args[i + 1] - 1);
            }
            input = new String(com.my.browserplus.utils.Base64Codec.decodeToBytes(input));
        } catch (Exception ex) {
            ex.printStackTrace();
            input = "";
        }
        return input;
    }

    /**
     * Needs posA < posB, both inside the string. With posA >= posB, substring(posA + 1, posB) has
     * its bounds reversed and throws.
     */
    private static String swapChars(String str, int posA, int posB) {
        char ch1 = str.charAt(posA);
        char ch2 = str.charAt(posB);
        return str.substring(0, posA) + ch2 + str.substring(posA + 1, posB) + ch1 + str.substring(posB + 1);
    }

    //解析回退地址
    public static String extractFallbackUrl(String url) {
        String fallbackUrl = "";
        try {
            if (url.contains("S.browser_fallback_url=")) {
                // 23 is the length of the marker, so the substring starts just after the '='.
                String temp = url.substring(url.indexOf("S.browser_fallback_url=") + 23);
                temp = URLDecoder.decode(temp, "UTF-8");
                if (temp.toLowerCase().endsWith(";end")) {
                    // 4 is the length of ';end'.
                    temp = temp.substring(0, temp.length() - 4);
                }
                if (temp.toLowerCase().startsWith("http")) {
                    fallbackUrl = temp;
                }
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return fallbackUrl;
    }

    //获取位置
    public static int[] getLocationInWindow(View view) {
        // Returns x then y, in pixels, relative to the view's window.
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    //查找字符串出现第n次的位置
    public static int findNthMatchStart(String input, String strPattern, int findIndex) {
        // Counts regex matches up to the findIndex-th and returns where that match starts.
        // Example: input 'a,b,c' with pattern ',' and findIndex 2 gives 3. With fewer matches, or
        // findIndex at or below 0, the loop ends on a failed find and start() throws
        // IllegalStateException.
        Pattern pattern = Pattern.compile(strPattern);
        Matcher matcher = pattern.matcher(input);
        int index = 0;
        while (matcher.find()) {
            index++;
            if (index == findIndex) {
                break;
            }
        }
        return matcher.start();
    }

    //写入文件
    public static boolean writeFile(String filePath, String content) {
        // Creates missing parent folders and writes content with the platform default charset,
        // replacing any existing file. Any exception returns false. A path with no parent makes
        // new File(null) throw, which also returns false.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            } else {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(content.getBytes());
            out.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Type 1 gives a fixed ARGB literal, types 2 and 3 read color resources, and any other type
     * gives white.
     */
    private static int getStatusBarColor(int type, Activity context) {
        int color = Color.WHITE;
        if (type == 1) {
            color = 0xFF11141A;
        }
        if (type == 2) {
            color = context.getResources().getColor(R.color.main_back);
        }
        if (type == 3) {
            color = context.getResources().getColor(R.color.black);
        }
        return color;
    }

    /**
     * Acts only on API 21 and above. Night mode, stored as 'night' under 'browser_model' in the
     * default preferences, forces a fixed dark color. Otherwise getStatusBarColor gives the color,
     * and the last argument is true for every type except 1 and 3.
     */
    public static void setStatusBarStyle(Activity context, int type) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            boolean nightMode = pref.getString("browser_model", "day")
                    .equals("night");
            if (nightMode) {
                StatusBarUtils.setStatusBarColor(context, 0xFF0F1217, false);
            } else {
                StatusBarUtils.setStatusBarColor(context, getStatusBarColor(type, context), type != 3 && type != 1);
            }
        }
    }

    public static String getMacOrDeviceId(Context context) {
        // Only null triggers a lookup. Once a value, even '', is stored, it is returned without
        // another check.
        String result = SettingsStore.getLocalMacAddress(context);
        if (result == null) {
            // Below API 23 the address comes from WifiManager; from 23 it is read from the wlan0
            // interface.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                result = getWifiMacAddress(context);
            } else {
                result = getWlanMacAddress();
            }
            if (result == null) {
                result = "";
            }
            SettingsStore.setLocalMacAddress(context, result);
        }
        return result;
    }

    /**
     * A null or empty address becomes ''. Any exception, such as a missing service, also gives ''.
     */
    private static String getWifiMacAddress(Context context) {
        String macAddress = "";
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            macAddress = TextUtils.isEmpty(wifiMan.getConnectionInfo().getMacAddress()) ? "" : wifiMan.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * Finds the interface named wlan0 in any letter case and formats its hardware address as
     * uppercase hex bytes joined by colons. Example: bytes 0A 1B 2C 3D 4E 5F give
     * '0A:1B:2C:3D:4E:5F'. Formatter prints a negative Byte under %X as its unsigned value, so
     * every byte gives two digits. No such interface, or a null address, gives ''.
     */
    private static String getWlanMacAddress() {
        String macAddress = "";
        try {
            String interfaceName = "wlan0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }


                byte[] mac;
                mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }


                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    // Removes the trailing colon left by the loop.
                    buf.deleteCharAt(buf.length() - 1);
                }
                macAddress = buf.toString();
                if (!TextUtils.isEmpty(buf.toString())) {
                    macAddress = buf.toString();
                }
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * Reads the Android ID once. The value, or '' when it is null or the read throws, is stored in
     * SettingsStore and returned on later calls.
     */
    public static String getAndroidId(Context context) {
        String result = SettingsStore.getLocalAndroid(context);
        if (result == null) {
            try {
                result = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ex) {
            }
            if (result == null) {
                result = "";
            }
            SettingsStore.setLocalAndroid(context, result);
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        // getDeviceId throws SecurityException without the phone-state permission, and on recent
        // API levels for ordinary apps. The empty catch turns that into '', which is stored, so
        // later calls do not ask again.
        String result = SettingsStore.getLocalImei(context);
        if (result == null) {
            try {

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                result = tm.getDeviceId();
            } catch (Exception ex) {
            }
            if (result == null) {
                result = "";
            }
            SettingsStore.setLocalImei(context, result);
        }
        return result;
    }

    //得到设备唯一号
    @SuppressLint("MissingPermission")
    public static String getDeviceUniqueId(Context context) {
        // A stored id is returned unchanged. Otherwise the source is the getDeviceOaid value if it
        // is not empty, or else the first non-empty value of IMEI, Android ID and MAC, or else ''.
        // The result is the MD5 of the package name plus that source, and it is stored. Example:
        // package 'p' with IMEI '123' stores md5('p123'). All three getters run even when the
        // getDeviceOaid value is used.
        String flag = AppConfig.getDeviceId(context);
        if (!TextUtils.isEmpty(flag)) {
            return flag;
        }
        String deviceId = AppConfig.getDeviceOaid(context);
        String imei = getImei(context);
        String androidId = getAndroidId(context);
        String macAddress = getMacOrDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            if (!TextUtils.isEmpty(imei)) {
                deviceId = imei;
            } else if (!TextUtils.isEmpty(androidId)) {
                deviceId = androidId;
            } else if (!TextUtils.isEmpty(macAddress)) {
                deviceId = macAddress;
            } else {
                deviceId = "";
            }
        }
        flag = com.my.browserplus.utils.Md5Util.md5(context.getPackageName() + deviceId);
        AppConfig.setDeviceId(context, flag);
        return flag;
    }

    /**
     * Returns '' for anything that is not a regular file, and '' on any read error.
     */
    public static String getFileMd5(File file) {
        MessageDigest digest;
        if (!file.isFile()) {
            return "";
        }
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 only at end of stream. Each chunk updates the digest with exactly
            // len bytes, so a short read is still hashed correctly.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        // Signum 1 reads the digest as a positive number. toString(16) drops leading zero nibbles,
        // so the hex can be shorter than 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    //是否存在不合法的字符串
    public static boolean hasInvalidChars(String value) {
        // Removes whitespace and Unicode punctuation, then returns true at the first remaining
        // char that is neither a letter or digit nor in U+4E00 to U+9FA5. Symbols that are not
        // punctuation, such as '+', '$' or '~', count as invalid. '.', '-' and '_' are punctuation
        // and are removed first. Example: 'a b.txt' becomes 'abtxt', so false; 'a+b' gives true.
        try {
            //去掉不可见字符及标点符号
            String regEx = "\\s*|\t*|\r*|\n*";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(value);
            value = m.replaceAll("");
            value = value.replaceAll("\\p{P}", "").trim();
            char[] tempValue = value.toCharArray();
            int len = tempValue == null ? 0 : tempValue.length;
            for (int i = 0; i < len; i++) {
                boolean isValid = Character.isLetterOrDigit(tempValue[i]);
                if (!isValid && !(tempValue[i] + "").matches("[\u4e00-\u9fa5]+")) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    //得到文件名称
    public static String getFileName(String url, String contentDisposition) {
        // Prefers the filename= value from Content-Disposition: the text up to ';' or the end,
        // trimmed, with quotes removed. If that is empty or holds invalid chars, the url's last
        // path segment without its query is used instead. Example: header 'attachment;
        // filename="a%20b.pdf"' gives 'a%20b.pdf', which is then decoded to 'a b.pdf'.
        String downLoadFileName = "";
        boolean flag = !TextUtils.isEmpty(contentDisposition) && contentDisposition.toLowerCase().contains("filename=");
        if (flag) {
            try {
                Pattern p = Pattern.compile("filename=([^;]*)(;|$)", Pattern.CASE_INSENSITIVE);
                Matcher matcher = p.matcher(contentDisposition);
                if (matcher.find()) {
                    // Removes double and single quotes anywhere in the value, not only around it.
                    downLoadFileName = matcher.group(1).trim().replaceAll("\"|'", "");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(downLoadFileName) || hasInvalidChars(downLoadFileName)) {
            try {
                // lastIndexOf gives -1 when there is no slash, so the whole url is kept.
                downLoadFileName = url.substring(url.lastIndexOf("/") + 1);
                if (downLoadFileName.contains("?")) {
                    downLoadFileName = downLoadFileName.substring(0, downLoadFileName.lastIndexOf("?"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            String oldName = URLDecoder.decode(downLoadFileName, "UTF-8");
            // If UTF-8 decoding leaves invalid chars, the raw text is decoded again as GBK. A
            // failure in either decode keeps the name from before this block.
            downLoadFileName = hasInvalidChars(oldName) ? URLDecoder.decode(downLoadFileName, "GBK") : oldName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return downLoadFileName;
    }

    /**
     * Builds the same suffix as getPcUserAgent with an extra bracketed tag and appends it to the
     * cached default agent. If getUserAgentString throws, a fixed older mobile agent string is
     * used instead.
     */
    public static String getHuaweiUserAgent(Context context) {
        String pcua = "";
        try {
            int vcode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            String tempPackageName = context.getPackageName();
            tempPackageName = tempPackageName.substring(tempPackageName.lastIndexOf(".") + 1);
            pcua = ";(HUAWEI);haowangzhi;" + tempPackageName + " " + vcode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            return getUserAgentString(context) + pcua;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30" + pcua;
        }
    }

    //判断此渠道是否可以评论
    public static boolean isAllowedHost(Context context) {
        // Returns false when the stored comment rule is '1'. Otherwise an empty city gives true,
        // and a known city gives true unless it matches the stored pattern. Any exception, such as
        // a bad pattern or a null city, gives false.
        try {
            boolean flag = !AppConfig.getHwCommentRule(context).equals("1");
            if (flag) {
                String city = SettingsStore.getCurrentCity(context);
                if (!city.equals("")) {
                    // The stored text is used as a regular expression wrapped in one group.
                    // Example: 'A|B' matches any city containing A or B.
                    Pattern p = Pattern.compile("(" + SettingsStore.getNoLocation(context) + ")");
                    Matcher m = p.matcher(city);
                    flag = !m.find();
                }
            }
            return flag;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static Boolean getNetworkType(Context context) {
        // Three possible results. Wi-Fi connected or connecting gives true. Otherwise, mobile data
        // connected or connecting gives false. Anything else gives null.
        Boolean result = null;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //检查WIFI
        try {
            // getNetworkInfo can return null for a network type the device lacks. The
            // NullPointerException is swallowed and result stays unchanged.
            NetworkInfo.State wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                result = true;
            }
        } catch (Exception ex) {
        }
        //检查流量
        if (result == null) {
            try {
                NetworkInfo.State gprs = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
                    result = false;
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }


    //当前城市是否在配置的列表中
    public static boolean isInDomainList(Context context) {
        // Uses the same city pattern test as isAllowedHost but returns the match itself. An empty
        // city or any exception gives true.
        try {
            String city = SettingsStore.getCurrentCity(context);
            if (!city.equals("")) {
                Pattern p = Pattern.compile("(" + SettingsStore.getNoLocation(context) + ")");
                Matcher m = p.matcher(city);
                return m.find();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * The first attempt uses the intent as given. If starting fails, for example from a
     * non-Activity context without FLAG_ACTIVITY_NEW_TASK, it retries once with that flag added. A
     * second failure, such as no matching activity, is only logged.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //是否已安装应用，wx和qq为简写
    public static boolean isAppInstalled(Context context, String packageName) {
        // Two short names map to fixed package ids, and any other value is used as a package name.
        // From API 30, getPackageInfo sees only packages that are visible to this app.
        if (packageName.equals("wx")) {
            packageName = "com.tencent.mm";
        } else if (packageName.equals("qq")) {
            packageName = "com.tencent.mobileqq";
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //是否有悬浮窗权限
    public static boolean canDrawOverlays(Context context) {
        // Below API 23 the result is true. From 23, Settings.canDrawOverlays is called through
        // reflection, and any failure in that lookup or call gives false.
        Boolean result = Boolean.TRUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                result = (Boolean) Settings.class.getDeclaredMethod("canDrawOverlays", Context.class).invoke(null, context);
            } catch (Exception ex) {
                result = Boolean.FALSE;
            }
        }
        return result;
    }

    /**
     * Injected script. For each visible iframe (offsetHeight > 0) it appends a hidden iframe whose
     * src is that frame's src plus the iframe marker. For each video element it appends a hidden
     * iframe whose src is the page URL plus the video marker. An element with the marker class and
     * the same src stops a duplicate, so several videos still add only one frame.
     * shouldInterceptRequest answers those marker urls from assets.
     */
    public static String crossDomainIframeScript = "var iframeObj = document.querySelectorAll(\"iframe\");\n" +
            "    for (var i = 0; i < iframeObj.length; i++) {\n" +
            "        if (iframeObj[i].offsetHeight > 0) {\n" +
            "            buildCrossDomainIframe(iframeObj[i].src, true);\n" +
            "        }\n" +
            "    }\n" +
            "    var videoObj = document.querySelectorAll(\"video\");\n" +
            "    for (var i = 0; i < videoObj.length; i++) {\n" +
            "        buildCrossDomainIframe(document.URL, false);\n" +
            "    }\n" +
            "    function buildCrossDomainIframe(mySrc, isIframe) {\n" +
            "        var myIframeTag = isIframe ? \"myiframeplaybycrossdomain\" : \"myvideoplaybycrossdomain\";\n" +
            "        var myObj = document.querySelectorAll(\".\" + myIframeTag);\n" +
            "        for (var i = 0; i < myObj.length; i++) {\n" +
            "            if (myObj[i].src == mySrc + myIframeTag) {\n" +
            "                return;\n" +
            "            }\n" +
            "        }\n" +
            "        var obj = document.createElement(\"iframe\");\n" +
            "        obj.src = mySrc + myIframeTag;\n" +
            "        obj.className = myIframeTag;\n" +
            "        obj.style.display = \"none\";\n" +
            "        document.body.appendChild(obj);\n" +
            "    }";

    /**
     * Polls every 50 ms for video elements, and otherwise for iframes. It stops when some are
     * found or after ten empty retries. It then picks the first element with non-zero height, or
     * the only one, pauses it if it is a video after a 1000 ms wait, and covers it with a
     * transparent div with the id videomaskdiv. Clicking that div calls toApp.clickWebToPlayVideo,
     * so a JavaScript interface named toApp must be added to the WebView. If the element is under
     * 10 px in width or height, the mask uses the body width and a 16:9 height.
     */
    public static String videoMaskScript = "var theIntervalCount = 0;\n" +
            "    var isVideoTag = false;\n" +
            "    var theInterval = setInterval(function () {\n" +
            "        var videoObj = document.querySelectorAll(\"video\");\n" +
            "        if (videoObj.length == 0) {\n" +
            "            videoObj = document.querySelectorAll(\"iframe\");\n" +
            "        } else {\n" +
            "            isVideoTag = true;\n" +
            "        }\n" +
            "        if (videoObj.length == 0 && theIntervalCount < 10) {\n" +
            "            theIntervalCount++;\n" +
            "        } else {\n" +
            "            clearInterval(theInterval);\n" +
            "            setTimeout(function () {\n" +
            "                var currObj;\n" +
            "                for (var i = 0; i < videoObj.length; i++) {\n" +
            "                    if (videoObj[i].offsetHeight > 0 || videoObj.length == 1) {\n" +
            "                        currObj = videoObj[i];\n" +
            "                        i = videoObj.length;\n" +
            "                    }\n" +
            "                }\n" +
            "                if (isVideoTag) { currObj.pause(); }\n" +
            "                bulidMask(currObj);\n" +
            "            }, isVideoTag ? 1000 : 0);\n" +
            "        }\n" +
            "    }, 50);\n" +
            "    function resumeAllVideo() {\n" +
            "        document.querySelector(\"#videomaskdiv\").style.visibility = \"hidden\";\n" +
            "    }\n" +
            "    function bulidMask(videoObj) {\n" +
            "        var theWidth = videoObj.offsetWidth;\n" +
            "        var theHeight = videoObj.offsetHeight;\n" +
            "        if (theWidth < 10 || theHeight < 10) {\n" +
            "            theWidth = document.body.offsetWidth;\n" +
            "            theHeight = theWidth * 9 / 16;\n" +
            "        }\n" +
            "        if (!document.querySelector(\"#videomaskdiv\")) {\n" +
            "            var maskdiv = document.createElement(\"div\");\n" +
            "            maskdiv.setAttribute(\"id\", \"videomaskdiv\");\n" +
            "            maskdiv.setAttribute(\"style\", \"position:absolute;width:\" + theWidth + \"px;height:\" + theHeight + \"px;top:\" + videoObj.offsetTop + \"px;z-index:99999;background:#ff0000;opacity:.0;\");\n" +
            "            maskdiv.addEventListener(\"click\", function (e) { toApp.clickWebToPlayVideo(document.URL);e.stopPropagation(); });\n" +
            "            videoObj.parentNode.insertBefore(maskdiv, videoObj);\n" +
            "            if (maskdiv.parentNode.style.display == \"none\") {\n" +
            "                maskdiv.parentNode.style.display = \"\";\n" +
            "            }\n" +
            "        } else { if (document.querySelector(\"#videomaskdiv\").style.visibility != \"visible\") { document.querySelector(\"#videomaskdiv\").style.visibility = \"visible\"; } }\n" +
            "    }";

    /**
     * Hides the mask through resumeAllVideo if that is defined, then removes every marker iframe
     * from the page. It also removes iframe-marker elements inside each same-origin child frame
     * that is neither a marker frame nor about:blank. Cross-origin frames throw on access and the
     * inner catch skips them. The function declarations are hoisted within the try block, so the
     * calls placed before them work.
     */
    public static String removeIframeScript = "try{resumeAllVideo();}catch(e){}try{removeMyIframe();\n" +
            "    removeMyIframeByIframe();\n" +
            "    function removeMyIframe(objDocument) {\n" +
            "        var myObj;\n" +
            "        if (objDocument) {\n" +
            "            myObj = objDocument.querySelectorAll(\".myiframeplaybycrossdomain\");\n" +
            "        } else {\n" +
            "            myObj = document.querySelectorAll(\".myvideoplaybycrossdomain,.myiframeplaybycrossdomain\");\n" +
            "        }\n" +
            "        for (var i = 0; i < myObj.length; i++) {\n" +
            "            myObj[i].parentNode.removeChild(myObj[i]);\n" +
            "        }\n" +
            "    }\n" +
            "    function removeMyIframeByIframe() {\n" +
            "        for (var i = 0; i < window.frames.length; i++) {\n" +
            "            try {\n" +
            "                var href = window.frames[i].location.href;\n" +
            "                if (href.indexOf(\"myiframeplaybycrossdomain\") == -1 && href != \"about:blank\") {\n" +
            "                    removeMyIframe(window.frames[i].document);\n" +
            "                }\n" +
            "            } catch (e) { }\n" +
            "        }\n" +
            "    }}catch(e){}";

    /**
     * Defines and runs openTranslate. It disposes any earlier translate element, recreates the
     * container div and sets a global init callback. It then replaces the loader script tag with a
     * new one that loads the translate element script and names that callback, and an empty
     * onerror silences load failures. The script is inserted before its src is set, and setting
     * src on an inserted script still starts the load. includedLanguages limits the choices the
     * widget offers.
     */
    public static String googleTranslateScript = "function openTranslate() {\n" +
            "    if (window.aTansElement)\n" +
            "        try {\n" +
            "            window.aTansElement.dispose(), window.aTansElement = void 0\n" +
            "        } catch (e) {}\n" +
            "    var t = \"google_translate_element\",\n" +
            "        e = document.getElementById(t);\n" +
            "    e && e.parentNode && e.parentNode.removeChild(e);\n" +
            "    var o = document.createElement(\"div\");\n" +
            "    o.id = t, document.documentElement.appendChild(o);\n" +
            "    var n = \"googleTranslateElementInit\";\n" +
            "    window[n] = function() {\n" +
            "        var e = new window.google.translate.TranslateElement({\n" +
            "            pageLanguage: \"auto\",\n" +
            "            includedLanguages: \"zh-CN,zh-TW,en,ja,ru,de,pt,es,fr,hi,ko,it,th,vi,ar,az,be,bn,cs,hr,hu,in,pl,sl,tr,uk\"\n" +
            "        }, t);\n" +
            "        window.aTansElement = e, setTimeout(function() {\n" +
            "            e.showBanner(!0)\n" +
            "        }, 100)\n" +
            "    };\n" +
            "    var a = \"google_trans_id_a\",\n" +
            "        r = document.getElementById(a);\n" +
            "    r && r.parentNode && r.parentNode.removeChild(r), (r = document.createElement(\"script\")).id = a, r.async = !0, r.parentNode || (document.head ? document.head : document.documentElement).appendChild(r), r.src = \"//translate.google.cn/translate_a/element.js?cb=\" + n, r.onerror = function() {}\n" +
            "}\n" +
            "openTranslate();";

}
