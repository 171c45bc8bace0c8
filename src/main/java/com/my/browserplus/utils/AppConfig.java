/*
 * Holds app-wide settings as static fields and static helpers. These cover storage paths and the
 * package name computed once when the class loads, mutable runtime values such as screen size and
 * user agent, device brand checks, and a book-page URL lookup. The static initializers call
 * BrowserApplication.appContext, so that context must be set before anything touches this class,
 * or class initialisation fails. The helpers read only Build fields, preferences or BrowserUtils,
 * and they keep no state of their own.
 */
package com.my.browserplus.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.tormetra.publiccode.util.BrowserUtils;
import com.my.browserplus.BrowserApplication;

import java.io.File;

public class AppConfig {
    public static String packageNameKey = "packagename";
    public static String channelName = "haowangzhi";  //渠道名称
    public static String packageName = BrowserApplication.appContext.getPackageName();  //应用包名
    /**
     * Ends with a separator, so the paths built from it need no extra slash after the root.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath() + File.separator;  //存储根目录
    /**
     * downloadDir and cacheDir hold the same path. With a root of /sdcard/, both become
     * /sdcard/haowangzhi/.
     */
    public static String downloadDir = storageRoot + channelName + File.separator;
    public static String cacheDir = storageRoot + channelName + File.separator;
    public static String tempPath = "";
    /**
     * This path starts at /Android/data/ and does not include storageRoot.
     */
    public static String androidDownloadDir = "/Android/data/" + BrowserApplication.appContext.getPackageName() +"/files/Download/";
    public static int sdkVersion = Build.VERSION.SDK_INT;  //系统版本
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int browserScreenWidth = 0;
    public static int browserScreenHeight = 0;
    public static String userAgent = "";
    public static String referer = "";
    /**
     * Built from the storage directory directly, not from storageRoot, and points at a single
     * fixed file name.
     */
    public static String tempPngPath = Environment.getExternalStorageDirectory() + File.separator + "temp.png";

    public static boolean isDebug = false;

    public static boolean isFirstLaunch = false;
    public static boolean adEnabled = true;
    public static int bookRefreshInterval = 0;

    public static int versionCode = 0;
    public static boolean isBackground;
    public static boolean isLoggedIn;
    public static long lastUpdateTime;
    public static String lastUrl = "";
    /**
     * Fallback value for getBookUrl, used when nothing is stored or when the stored value is the
     * one replaced there.
     */
    public static String defaultBookUrl = "https://m.baidu.com/sf?openapi=1&dspName=iphone&dsp=iphone&from_sf=1&pd=bookstore&" +
            "resource_id=5077&type=2&card_id=5143&word=%E5%85%A8%E9%83%A8%E5%88%86%E7%B1%BB&title=%E6%9B%B4%E5%A4%9A%E6%8E%A8%E8%8D%90&" +
            "tag1=%E5%85%A8%E9%83%A8%E5%88%86%E7%B1%BB&lid=9796099072406460808&referlid=9796099072406460808&ms=1&frsrcid=5143&frorder=1";//默认的书城地址


    /**
     * 是否是小米设备
     */
    public static boolean isXiaomiDevice(){
        // Case-insensitive substring test: a brand containing "mi" or "hm" anywhere matches. The
        // manufacturer is tested the same way only when the brand fails. Any exception, such as a
        // null field, returns false.
        boolean isMiDevice = false;
        try{
            String brandName = Build.BRAND; //品牌名称
            if (brandName.toLowerCase().indexOf("mi") > -1 || brandName.toLowerCase().indexOf("hm") > -1) {
                isMiDevice = true;
            }else{
                String manufacturer = Build.MANUFACTURER; //制造商名称
                if (manufacturer.toLowerCase().indexOf("mi") > -1 || manufacturer.toLowerCase().indexOf("hm") > -1) {
                    isMiDevice = true;
                }
            }
        }catch(Exception e){
        }
        return isMiDevice;
    }

    /**
     * 是否是魅族设备
     */
    public static boolean isMeizuDevice() {
        boolean isMeizuDevice = false;
        try {
            // This check and the three after it compare brand or manufacturer with
            // equalsIgnoreCase. Only an exact name matches, not a substring, and an exception
            // yields false.
            if (android.os.Build.BRAND.equalsIgnoreCase("meizu") || android.os.Build.MANUFACTURER.equalsIgnoreCase("meizu")) {
                isMeizuDevice = true;
            }
        } catch (Exception e) {
        }
        return isMeizuDevice;
    }

    /**
     * 是否是vivo设备
     */
    public static boolean isVivoDevice() {
        boolean isDevice = false;
        try {
            if (Build.BRAND.equalsIgnoreCase("vivo") || Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                isDevice = true;
            }
        } catch (Exception e) {
        }
        return isDevice;
    }
    /**
     * 是否是Oppo设备
     */
    public static boolean isOppoDevice(){
        boolean isDevice = false;
        try{
            if (Build.BRAND.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                isDevice = true;
            }
        }catch(Exception e){
        }
        return isDevice;
    }

    /**
     * 是否是huawei设备
     */
    public static boolean isHuaweiDevice() {
        boolean isDevice = false;
        try {
            if (Build.BRAND.equalsIgnoreCase("huawei") || Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                isDevice = true;
            }
        } catch (Exception e) {
        }
        return isDevice;
    }

    /**
     * 是否不是统计域名的链接
     * @param url
     * @return true : 不是统计域名，false: 是统计域名
     */
    public static boolean isNotStatisticUrl(String url) {
        // Case-sensitive prefix test, so any other scheme or host returns true. A null url throws,
        // because nothing here catches it.
        if (!url.startsWith("http://statistic.example/")){
            return true;
        }
        return false;
    }

    /**
     * 从本地读取书城地址，腾讯书城地址改成默认的书城地址
     * @return
     */
    public static String getBookUrl(){
        // Reads the "spbookurl" preference, with defaultBookUrl as the default. One exact stored
        // address is swapped for the default; any other value is returned as stored.
        String url = PreferenceUtils.getStringValue(BrowserApplication.appContext, "spbookurl", defaultBookUrl);
        if (url.equals("http://ubook.qq.com/8/index.html"))url = defaultBookUrl;
        return url;
    }


    /**
     * Ignores con and always returns false.
     */
    public static boolean isDisabled(Context con){
        return false;
    }

    public static boolean isAppFlagEnabled() {
        // Delegates to BrowserUtils.isInDomainList with the application context.
        return BrowserUtils.isInDomainList(BrowserApplication.appContext);
    }
}
