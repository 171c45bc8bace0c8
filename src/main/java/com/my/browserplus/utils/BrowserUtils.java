/*
 * Static helpers for a browser app: size and speed formatting, pixel conversion, URL checks and
 * rewriting, toasts, status-bar colours, sharing through an IWXAPI client, and the
 * storage-permission flow. A data migration runs as two calls that share the static lists below.
 * loadDatabaseData reads rows from the bookmark, novel and download databases into those lists.
 * saveDatabaseData writes them back through the DAOs, moves files from the app-specific external
 * directory to shared external storage, and deletes the old directory only if every step
 * succeeded. checkStoragePermission and hasPermissions decide whether to proceed at once or route
 * the user to a dialog or settings screen first.
 */
package com.my.browserplus.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.kwad.sdk.R;
import com.tormetra.publiccode.bean.NovelInfoEntity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.noveltranscode.bookmark.BookDao;
import com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper;
import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.util.PermissionHelper;
import com.tormetra.publiccode.util.StatusBarUtils;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.VideoCacheManager;
import com.media.cache.util.VideoUrlUtil;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.core.controller.Tab;
import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.ModifyQueueArrEntity;
import com.my.browserplus.entity.ScriptEntity;
import com.my.browserplus.entity.ItemEntity;
import com.my.browserplus.entity.ChapterEntity2;
import com.my.browserplus.view.dialog.DownloadDialog;
import com.my.browserplus.view.dialog.PermissionDialog;
import com.tc.lib.entity.DownloadEntity;
import com.tc.lib.entity.FileDownLogEntity;
import com.tc.lib.entity.FileDownloadedEntity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import downloader.core.lib.config.AppContextProvider;
import downloader.core.lib.config.UpdateInfo;
import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;

/**
 * Miscellaneous functions that don't fit into any category.
 */
public class BrowserUtils {
    private static final String TAG = "\u1e4f";
    /**
     * This list and the ones after it are snapshots filled by loadDatabaseData and read by
     * saveDatabaseData, so the load must run first. A list left null or empty, because its
     * database was unavailable or the read threw, is skipped on save.
     */
    private static List<ScriptEntity> scripts;
    private static ArrayList<ChapterEntity2> downloadTasks;
    private static ArrayList<UrlEntity> novelUrls;
    private static ArrayList<UrlEntity> urls;
    private static ArrayList<ModifyQueueArrEntity> modifyQueues;
    private static List<ItemEntity> pendingItems;
    private static ArrayList<FileDownloadedEntity> downloadedFiles;
    private static List<FileDownLogEntity> downloadLogs;
    private static ArrayList<VideoTaskItem> videoTasks;
    private static List<NovelInfoEntity> novelInfos;
    /**
     * One dialog instance is reused across calls to showStoragePermissionDialog. Its cancel
     * handler resets the field to null, so the next call builds a fresh dialog bound to the
     * context it is given.
     */
    private static PermissionDialog permissionDialog;

    /**
     * Invoked synchronously by checkStoragePermission only when no prompt is needed: API below 23,
     * or the permissions are already held. On the dialog and settings paths this code does not
     * call it, so the caller must handle the result in its Activity callbacks.
     */
    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Builds the per-video directory from the channel name, a package segment, "m3u8Downloader"
     * and a file name derived from the URL, always ending with a separator. isExternal=true roots
     * it at shared external storage under the real package name. False roots it at the
     * app-specific external files directory under the literal segment "packagename".
     * saveDatabaseData calls it both ways for the same URL to get the source and destination of a
     * move.
     */
    public static String getM3u8Dir(String url, boolean isExternal, Context context) {
        String filename = VideoUrlUtil.urlToFileName(url);
        String dir = "";

        String baseDir = (isExternal ? Environment.getExternalStorageDirectory() : context.getExternalFilesDir(""))
                + File.separator;
        String packageName = isExternal ? context.getPackageName() : "packagename";

        try {
            dir = baseDir + AppConfig.channelName + File.separator + packageName
                    + File.separator + "m3u8Downloader" + File.separator + filename + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * Leaves DownloadEntity instances untouched and casts anything else to VideoTaskItem, so other
     * types throw ClassCastException. The steps run in a fixed order: drop the task from the cache
     * manager, set its state to 7, write its pause flag to the database, then save and update it
     * back into the manager.
     */
    private static void resetVideoTask(DownloadDatabase downloadDatabase, Object downloadEntity) {
        if (downloadEntity instanceof DownloadEntity) {
            return;
        }
        VideoTaskItem item = (VideoTaskItem) downloadEntity;
        VideoCacheManager.getInstance().removeFromCache(item);

        item.setTaskState(7);
        downloadDatabase.updateVideoPauseState(item.getIfPause(), item.getUrl(), true);

        VideoCacheManager.getInstance().saveTask(item);
        VideoCacheManager.getInstance().updateTask(item);
    }

    /**
     * Parses a yyyy-MM-dd date and divides the millisecond gap to now by 86,400,000 (ms per day,
     * which fits in an int). The division is on longs, so the fraction is dropped before the
     * double is formed: a gap of 36 hours gives 1.0. A string that fails to parse yields 0.0.
     */
    public static double daysSince(String startDateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        double days = 0.;
        try {
            Date startDate = format.parse(startDateStr);
            Date currentDate = new Date();
            long diff = currentDate.getTime() - startDate.getTime();
            days = diff / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * The unit is chosen from the total, not from the finished amount. For a 1.5 GiB total
     * (1,610,612,736 bytes) with 500 MiB done, totalG is 1.5 and m is 500, so the result is
     * "500.0M/1536.0M". Totals under 1000 KB are shown in K, and all other totals in M. The int
     * parameters limit sizes to under 2 GiB.
     */
    public static String formatProgress(int finishedSize, int allSize) {
        DecimalFormat formatter = new DecimalFormat("0.0");
        float kb = finishedSize * 1.0f / 1024f;
        float m = kb / 1024f;
        float g = m / 1024f;

        float totalKb = allSize * 1.0f / 1024f;
        float totalM = totalKb / 1024f;
        float totalG = totalM / 1024f;
        if (totalG > 1f) {
            if (m < 1000) {
                return formatter.format(m) + "M" + "/" + formatter.format(totalM) + "M";
            }
            return formatter.format(g) + "G" + "/" + formatter.format(totalG) + "G";
        }
        if (totalKb < 1000f) {
            return formatter.format(kb) + "K" + "/" + formatter.format(totalKb) + "K";
        }
        return formatter.format(m) + "M" + "/" + formatter.format(totalM) + "M";
    }

    /**
     * Each larger unit is used only when the value is strictly above 1 of that unit. 1536 bytes
     * gives "1.5K". Exactly 1,048,576 bytes gives m == 1, which is not above 1, so it shows as
     * "1024.0K".
     */
    public static String formatSize(long size) {
        DecimalFormat formatter = new DecimalFormat("0.0");
        float kb = size * 1.0f / 1024f;
        float m = kb / 1024f;
        float g = m / 1024f;
        if (g > 1f) {
            return formatter.format(g) + "G";
        }
        if (m > 1f) {
            return formatter.format(m) + "M";
        }
        return formatter.format(kb) + "K";
    }

    /**
     * Reads the default display's metrics through WindowManager and returns the width in pixels.
     * captureWebView pairs it with getScreenHeight to choose its crop.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Returns false for null or empty names without querying. GET_UNINSTALLED_PACKAGES also
     * matches packages that were removed but kept their data. Any package that cannot be found
     * surfaces as NameNotFoundException and maps to false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Appends the current millisecond time to the type, for example "img" followed by the millis
     * value. A null type gives the bare millis. Two calls with the same type in the same
     * millisecond produce the same id.
     */
    private static String buildTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * context must be an Activity, because the not-installed toast is posted through
     * runOnUiThread. imgUrl is decoded as a local file path; if decoding fails, the app icon
     * resource is used instead. A scene of "circle" targets the timeline, and any other value,
     * including null, targets a chat session. The bitmap is recycled as soon as sendReq returns,
     * so the request must already hold what it needs from it.
     */
    public static void shareImageToWeChat(String scene, String imgUrl, IWXAPI iwxapi, Context context) {
        if (!iwxapi.isWXAppInstalled()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Bitmap bitmap = null;
        bitmap = decodeBitmapFile(imgUrl);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        }
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("img");
        req.message = msg;
        if ("circle".equals(scene)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        iwxapi.sendReq(req);
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Uses the same install check and scene choice as shareImageToWeChat, but sends a web page
     * with a title and thumbnail. A caller-supplied thumbBmp is recycled after sendReq, so the
     * caller must not draw or reuse that bitmap afterwards.
     */
    public static void shareWebPage(String scene, String title, Bitmap thumbBmp, String url, IWXAPI iwxapi, Context context) {
        if (!iwxapi.isWXAppInstalled()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;

        if (thumbBmp == null) {
            thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        }
        msg.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("text");
        req.message = msg;

        if ("circle".equals(scene)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        iwxapi.sendReq(req);
        if (null != thumbBmp && !thumbBmp.isRecycled()) {
            thumbBmp.recycle();
        }
    }

    public static void checkStoragePermission(Context context, int requestCode, PermissionCallback callback) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Below API 23 permissions are granted at install time, so the callback runs immediately.
        if (currentApiVersion < 23) {
            callback.onGranted();
        } else {
            // hasPermissions gets the shared storagePermissions array itself, which is what lets
            // it take its storage-specific branches.
            if (hasPermissions(context, PermissionHelper.storagePermissions)) {
                callback.onGranted();
            } else {
                // From API 30 on, the dialog's confirm action opens the all-files-access settings
                // page for this package. The outcome arrives in the Activity's onActivityResult
                // with requestCode, not through the callback.
                if (currentApiVersion >= 30) {
                    DownloadDialog.show((Activity) context, () -> {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    });
                    return;
                }
                // When the stored state says the system prompt should no longer be shown, the user
                // is sent to the app's own settings dialog instead of a runtime request.
                boolean neverShow = PreferenceUtils.getStoragePermissionState(context);
                if (neverShow) {
                    showStoragePermissionDialog(context);
                    return;
                }
                // The helper dialog is shown, then the runtime request goes out through
                // EasyPermissions. The grant or denial is delivered to the Activity's permission
                // result handling.
                PermissionHelper.getOrCreateDialog(context, requestCode).show();
                EasyPermissions.requestPermissions((Activity) context, "需要存储的权限",
                        requestCode, PermissionHelper.storagePermissions);
            }
        }
    }

    /**
     * Takes the WebView's drawing cache and copies a square from its top-left corner, scaled to
     * 10%. In portrait the square's side is the screen width: on a 1080x2340 screen the region is
     * 1080x1080 and the result is 108x108. In landscape the side is the WebView's height. Any
     * exception, such as a null cache or a region larger than the cached bitmap, returns null.
     */
    public static Bitmap captureWebView(Activity context, WebView webView) {
        Bitmap screenshot = null;
        try {
            int screenW = getScreenWidth(context);
            int screenH = getScreenHeight(context);
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache();
            Bitmap tempBitmap = webView.getDrawingCache();
            Matrix matrix = new Matrix();
            matrix.setScale(0.1f, 0.1f);
            screenshot = Bitmap.createBitmap(tempBitmap, 0, 0, screenW < screenH ? screenW : webView.getHeight(), screenW >= screenH ? webView.getHeight() : screenW, matrix, true);
            // The cached bitmap is recycled and the cache destroyed once the scaled copy exists,
            // so the returned bitmap is the only one left in use.
            if (null != tempBitmap && !tempBitmap.isRecycled()) {
                tempBitmap.recycle();
            }
            webView.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return screenshot;
    }

    /**
     * context must be the Application instance, because the private mLoadedApk field is read from
     * the android.app.Application class. The method reaches the receivers the app has registered
     * and calls onReceive on each one whose class name contains "ProxyChangeListener", passing a
     * proxy-change intent. Reflection failures, including a missing class, are caught and printed,
     * and then nothing is loaded.
     */
    public static void refreshProxyAndLoad(Context context, WebView webView, String url) {
        try {
            Field loadedApk = Class.forName("android.app.Application").getDeclaredField("mLoadedApk");
            loadedApk.setAccessible(true);
            Object apk = loadedApk.get(context);
            Field mReceivers = Class.forName("android.app.LoadedApk").getDeclaredField("mReceivers");
            mReceivers.setAccessible(true);
            Map<?, ?> receivers = (Map<?, ?>) mReceivers.get(apk);
            boolean canRefresh = false;
            for (Object receiverMap : receivers.values()) {
                for (Object rec : ((Map<?, ?>) receiverMap).keySet()) {
                    Class<?> clazz = rec.getClass();
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                        onReceiveMethod.invoke(rec, context, new Intent(android.net.Proxy.PROXY_CHANGE_ACTION));
                        // With at most one tab, each matching listener is followed by a one-second
                        // sleep on the calling thread and a load of url. Several matches therefore
                        // mean several sleeps and loads.
                        if (Tab.tabCount <= 1) {
                            canRefresh = true;
                            Thread.sleep(1000);
                            webView.loadUrl(url);
                        }
                    }
                }
            }
            // If no listener matched and there is at most one tab, the URL is loaded without
            // delay. With more than one tab this method never loads the URL.
            if (Tab.tabCount <= 1 && !canRefresh) {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds half away from zero. At density 2.75, 3dp gives 8.25 + 0.5 = 8.75, which truncates to
     * 8. -3dp gives -8.75, which truncates toward zero to -8. BrowserApplication.appContext must
     * be set before the first call.
     */
    public static int dpToPx(final int dp) {
        return (int) (dp * BrowserApplication.appContext.getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    /**
     * 存储权限已授予且数据库已迁到外部存储：更新标记
     */
    public static void onStoragePermissionGranted(Context context) {
        com.tormetra.publiccode.util.AppConfig.setStoragePermission(context, 1);
    }

    /**
     * Creates the shared-storage root that getM3u8Dir(..., true, ...) builds paths under, so the
     * video-directory moves in saveDatabaseData have an existing parent. The mkdirs result is not
     * checked.
     */
    public static void createM3u8Dir(Context mContext) {
        String filePath = Environment.getExternalStorageDirectory() + File.separator + AppConfig.channelName + File.separator + mContext.getPackageName() + File.separator + "m3u8Downloader";
        File dirFile = new File(filePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Installs one of two providers depending on storage permission at the moment of the call.
     * Without permission, the package name comes from AppConfig.packageNameKey and the storage
     * path is empty. With permission, the real package name is used and the path is storagePath
     * plus the download directory. The provider does not change later, even if permission state
     * changes.
     */
    public static void setupDownloadConfig(Context context) {
        if (!hasPermissions(context, PermissionHelper.storagePermissions)) {
            AppContextProvider.getInstance().setProvider(new downloader.core.lib.config.AppInfoProvider() {
                @Override
                public String getPackageName() {
                    return AppConfig.packageNameKey;
                }

                @Override
                public String getExtraPath() {
                    return null;
                }

                @Override
                public String getStoragePath() {
                    return "";
                }
            });
        } else {
            AppContextProvider.getInstance().setProvider(new downloader.core.lib.config.AppInfoProvider() {
                @Override
                public String getPackageName() {
                    return context.getPackageName();
                }

                @Override
                public String getStoragePath() {
                    return BrowserApplication.storagePath + AppConfig.androidDownloadDir;
                }

                @Override
                public String getExtraPath() {
                    return null;
                }
            });
        }
    }

    public static String getDeviceModel() {
        // toUpperCase() with no argument uses the device's default locale.
        return Build.MODEL.toUpperCase();
    }

    /**
     * The input is bytes per second. Anything above 1 MiB/s is shown with two decimals, so
     * 1,572,864 gives "1.50M/s". Anything else is shown as whole KB, so 51,200 gives "50k/s".
     */
    public static String formatSpeed(int speed) {
        float kb = speed * 1.0f / 1024f;
        float m = kb / 1024f;
        DecimalFormat formatter = new DecimalFormat("0.00");
        DecimalFormat formatter2 = new DecimalFormat("0");
        if (m > 1f) {
            return formatter.format(m) + "M/s";
        }
        return formatter2.format(kb) + "k/s";
    }

    /**
     * Takes the pattern in pairs; each pair names two 1-based positions that swapChars exchanges,
     * and the pairs are applied in order. For example "abcd" with the pair 1,3 becomes "cbad". The
     * result is then Base64-decoded and turned into a String with the platform charset. Any
     * failure returns "": an odd-length pattern, a position out of range, or invalid Base64.
     */
    public static String unshuffleAndDecode(String chunks, int... unshufflePattern) {
        try {
            for (int i = 0; i < unshufflePattern.length; i += 2) {
                // Subtract one from pattern entries as they are 1-based but we want
                // a 0-based array index.
                final String unshuffled = swapChars(
                        chunks,
                        unshufflePattern[i] - 1,
                        unshufflePattern[i + 1] - 1);

                chunks = unshuffled;
            }

            return new String(com.my.browserplus.utils.Base64Codec.decodeToBytes(chunks));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return "";
    }


    public static void showToast(String value) {
        Toast.makeText(BrowserApplication.appContext, value, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requires 0 <= left < right < length. With "abcdef", left 1 and right 4, the parts are "a",
     * 'e', "cd", 'b' and "f", giving "aecdbf". When left == right, substring(left + 1, right) has
     * begin > end and throws StringIndexOutOfBoundsException.
     */
    public static String swapChars(String sequence, int left, int right) {
        final char leftChar = sequence.charAt(left);
        final char rightChar = sequence.charAt(right);
        final String firstPart = sequence.substring(0, left);
        final String middlePart = sequence.substring(left + 1, right);
        final String tailPart = sequence.substring(right + 1, sequence.length());

        return firstPart + rightChar + middlePart + leftChar + tailPart;
    }

    public static Boolean isValidUrl(String url, int def) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        return BrowserUtils.isValidAddress(url);
    }


    /**
     * Sets the requested screen orientation for the given mode
     */
    public static void setOrientation(final Activity activity, final int orientation) {
        // Accepts only 1 (user), 2 (landscape) and 3 (portrait). Any other value leaves the
        // current requested orientation unchanged.
        switch (orientation) {
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /**
     * 判断字符串中是否包含中文
     *
     * @param str 待校验字符串
     * @return 是否为中文
     * @warn 不能校验是否为中文标点符号
     */
    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        String regex = "[\\u4E00-\\u9FBF]+";
        // find() makes a single character in the range enough. This range runs to U+9FBF, wider
        // than the U+9FA5 limit in containsChineseChar, so the two methods can disagree on a few
        // code points.
        return Pattern.compile(regex).matcher(str).find();
    }

    /**
     * Values from 1000 KB up to 1 GiB are shown in M, so 1,024,000 bytes (1000 KB, about 0.977
     * MiB) prints as "1.0M". Values above 1 GiB print in G: 1.5 GiB gives "1.5G".
     */
    public static String formatBytes(final long byteCount) {
        final DecimalFormat g = new DecimalFormat("0.0");
        final float kb = byteCount * 1.0f / 1024f;
        final float m = kb / 1024f;
        final float g1 = m / 1024f;

        if (g1 > 1f) {
            if (m < 1000) {
                return g.format(m) + "M";
            }
            return g.format(g1) + "G";
        }

        if (kb < 1000f) {
            return g.format(kb) + "K";
        }
        return g.format(m) + "M";
    }

    public static void applyThemeStatusBar(final Activity activity, final int theme) {
        // Only applies on API 21 and above. The "browser_model" preference defaults to "day", and
        // only the value "night" passes false as the third argument.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            String brows_model = preferences.getString("browser_model", "day");
            if (brows_model.equals("night")) {
                StatusBarUtils.setStatusBarColor(activity, theme, false);
            } else {
                StatusBarUtils.setStatusBarColor(activity, theme, true);
            }

        }
    }

    public static void downloadAndUnzipUpdate(Context context) {

        // Runs on the shared executor, so the caller returns at once and sees no errors. The
        // request sends the last stored "updatetime", or 0 if none is stored. The new timestamp is
        // written only after download and unzip both return, so a failed run repeats the same
        // request next time.
        ExecutorHelper.getInstance().getExecutor().execute(() -> {
            try {
                //获取资源文件zip
                String updateUrl = com.tormetra.publiccode.util.AppConfig.getValidDomain(context) + "/websites/AppSettings.ashx?type=3&PackageName=" +
                        context.getPackageName() + "&timestamp=" + context.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("updatetime", 0);
                String res = RetrofitClient.getSync(context, updateUrl, null);
                JSONObject json = new JSONObject(res);
                // A response without "url" ends the run and leaves the stored timestamp and
                // existing files untouched.
                if (!json.has("url")) {
                    return;
                }
                // Any earlier zip at the fixed path is deleted before the download, so the stream
                // writes a fresh file.
                File f = new File(context.getFilesDir() + "/hwz.zip");
                String cacheDir = context.getFilesDir() + "/";
                if (f.exists()) {
                    f.delete();
                }
                //下载url文件
                URL url = new URL(json.getString("url"));
                URLConnection conn = url.openConnection();
                InputStream in = conn.getInputStream();
                // Copies the response body in 1 KB chunks until read returns -1. The zip is then
                // unpacked into the app files directory, and its callback resets ScriptLoader so
                // the new scripts are picked up.
                byte[] buf = new byte[1024];
                int len = 0;
                OutputStream out = new FileOutputStream(f.getAbsolutePath());
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();

                //解压
                FileUtils.unzip(f, cacheDir, new ResultCallback() {
                    @Override
                    public void onCallback(Object file) {
                        ScriptLoader.reset();
                    }
                });
                // Stores the response's "timestamp" for the next request. If that key is missing,
                // getLong throws, the exception is caught, and the old value stays.
                SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                sp.edit().putLong("updatetime", json.getLong("timestamp")).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * A null or finishing activity counts as destroyed. isDestroyed() exists only from API 17, so
     * below that only the first two checks apply.
     */
    public static boolean isActivityDestroyed(final Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    public static void showCustomToast(Activity activity, String email) {

        // The layout, background and semi-transparent text colour follow
        // BrowserApplication.nightMode at the time of the call. The toast is shown centred for the
        // short duration.
        final View toastRoot = LayoutInflater.from(activity).inflate(R.layout.common_toast, null);

        LinearLayout toast_layout = toastRoot.findViewById(R.id.toast_layout);
        toast_layout.setBackgroundResource(BrowserApplication.nightMode ? R.drawable.toast_night : R.drawable.toast_day);

        TextView tvContent = toastRoot.findViewById(R.id.tvContent);
        tvContent.setText(email);
        tvContent.setTextColor(Color.parseColor(BrowserApplication.nightMode ? "#80FFFFFF" : "#80000000"));

        final Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();

    }

    /***
     * 将sp值转换为px值，保证文字大小不变
     */
    public static int spToPx(float spValue) {
        // scaledDensity includes the user's font-size setting. 14sp at 3.0 gives 42 + 0.5 = 42.5,
        // which truncates to 42. Unlike dpToPx, negative values are not rounded symmetrically.
        final float fontScale = BrowserApplication.appContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getOrientation(Context context) {
        // Returns Configuration orientation constants (portrait 1, landscape 2). These are not the
        // 1/2/3 codes setOrientation accepts, where 2 means landscape and 3 means portrait.
        return context.getResources().getConfiguration().orientation;
    }

    // Appends a currentArea entry before the closing brace unless one is already present
    public static String appendCurrentArea(String json, String area) {
        // Replaces the last character, whatever it is, so json must end with its closing brace.
        // For example "{a:1}" with area "x" becomes "{a:1,currentArea:"x"}". Empty json or area,
        // or an existing ",currentArea:", returns json unchanged.
        return !json.isEmpty() && !area.isEmpty() && json.indexOf(",currentArea:") == -1
                ? json.substring(0, json.length() - 1) + ",currentArea:\"" + area + "\"}" : json;
    }


    private static void showStoragePermissionDialog(Context context) {
        try {
            // Built only once, with the first caller's context. Confirm opens the app settings
            // with request code 5000 and does not clear the field, so the same dialog is shown
            // again on later calls.
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(context, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onCancel() {
                        permissionDialog = null;
                    }

                    @Override
                    public void onConfirm() {
                        BrowserUtils.openAppSettings((Activity) context, 5000);
                    }

                    @Override
                    public void onDismiss() {

                    }
                }, 3);
            }
            // Cancelable is turned off after show and the message is set after show. The message
            // includes the app label, which getAppLabel returns as null on lookup failure.
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setMessage(getAppLabel(context) + "需要存储权限为您提供缓存和下载服务，是否去设置？");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean networkAvailable = true;
        // Wi-Fi connected or connecting is enough. Mobile is checked only when Wi-Fi is in another
        // state.
        NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            networkAvailable = true;
        } else {
            try {
                // If reading the mobile state throws, for example because the device reports no
                // such network, the result is false and the error is logged under TAG.
                NetworkInfo.State mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                networkAvailable = (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING);
            } catch (Exception e) {
                networkAvailable = false;
                LogUtil.logEvent(TAG, e.toString());
            }
        }
        return networkAvailable;
    }

    public static void setStatusBarColor(final Activity activity, final int theme) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            String brows_model = preferences.getString("browser_model", "day");
            if (brows_model.equals("night")) {
                // Night mode always uses one fixed dark colour and passes false. Otherwise the
                // colour comes from getStatusBarColor, and the third argument is false only for
                // theme 1.
                StatusBarUtil.setStatusBarColor(activity, 0xFF0F1217, false);
            } else {
                StatusBarUtil.setStatusBarColor(activity, getStatusBarColor(theme, activity), theme != 1);
            }
        }
    }

    public static int getSdkVersion() {
        try {
            // Returns 0 only if reading SDK_INT throws.
            return Build.VERSION.SDK_INT;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Both values are read by fixed character positions, so target must follow "yyyy-MM-dd HH..."
     * with at least 13 characters. The year is never compared. A later source month returns false.
     * If source is the day after target, source hour is below 7 and target hour is 21 or later,
     * the result is true: 03:00 on the 10th against 23:00 on the 9th. On the same day, the result
     * is true when either source hour < 7 or target hour >= 21.
     */
    public static boolean isDateBeforeTime(final Date source, final String target) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(source);
        int curMonth = Integer.parseInt(date.substring(5, 7));
        int curDay = Integer.parseInt(date.substring(8, 10));
        int curHour = Integer.parseInt(date.substring(11, 13));

        int monthTemp = Integer.parseInt(target.substring(5, 7));
        int dayTemp = Integer.parseInt(target.substring(8, 10));
        int hourTemp = Integer.parseInt(target.substring(11, 13));
        if (curMonth > monthTemp) {
            return false;
        }
        if ((curDay - dayTemp == 1) && (curHour < 7) && (hourTemp >= 21)) {
            return true;
        }
        return (curDay == dayTemp) && (curHour < 7 || hourTemp >= 21);
    }

    public static void showToastDelayed(final Activity activity, final String title, final long delay) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The toast is created as LENGTH_LONG and cancelled after delay ms. A shorter delay
        // therefore cuts it short, and a longer delay cannot extend it. The Handler is created
        // inside the UI-thread runnable, so it posts to the main looper.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Toast t = Toast.makeText(activity, title, Toast.LENGTH_LONG);
                t.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        t.cancel();
                    }
                }, delay);
            }
        });
    }

    /**
     * Shows no toast. It sends msg as an event through AnalyticsReporter, and does nothing when
     * appContext is not yet set.
     */
    public static void showGlobalToast(String msg) {
        if (BrowserApplication.appContext == null) {
            return;
        }
        AnalyticsReporter.onEvent(BrowserApplication.appContext, msg);
    }

    /**
     * Theme 1 maps to the black colour resource. Every other theme, including the 0 used by
     * resetStatusBar, gets one fixed ARGB constant.
     */
    private static int getStatusBarColor(final int theme, Activity activity) {
        if (theme == 1) {
            return activity.getResources().getColor(R.color.black);
        } else {
            return 0xFF0E88EB;
        }

    }

    /**
     * Launches an explicit launcher activity by package and class name. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it. Failure to start is left to startActivitySafely and
     * the surrounding catch.
     */
    public static void openWeChat(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName = new ComponentName(
                    "com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            com.tormetra.publiccode.util.BrowserUtils.startActivitySafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With eventType true, returns the shared-storage path whether or not the file exists, because
     * it serves as the move destination. With false, returns the app-specific path if that file
     * exists. Otherwise it returns the file under storagePath plus the download directory if that
     * exists, and "" if neither exists. For example, a file present only in the download directory
     * yields that download path.
     */
    private static String getFilePath(String filename, boolean eventType, Context context) {
        String basePath = (eventType ? Environment.getExternalStorageDirectory() : context.getExternalFilesDir(""))
                + File.separator;
        String packageName = eventType ? context.getPackageName() : "packagename";
        String path = basePath + AppConfig.channelName + File.separator + packageName
                + File.separator + filename;
        String webPath = BrowserApplication.storagePath + AppConfig.androidDownloadDir
                + filename;
        File f = new File(path);
        File webFile = new File(webPath);
        if (!f.exists() && !eventType) {
            if (webFile.exists()) {
                return webPath;
            }
            return "";
        }
        return path;
    }

    /**
     * Runs two unshuffle-and-decode passes, with different swap pairs, where the second works on
     * the first pass's output. If the first pass fails it returns "". The second pass then throws
     * inside swapChars on the empty string and also returns "", so any failure ends as "".
     */
    public static String decodeText(String input) {
        if (input == null || input.length() == 0) {
            return "";
        }

        String result = unshuffleAndDecode(input, 9, 12, 7, 17, 18, 20);
        result = unshuffleAndDecode(result, 1, 8, 3, 5, 4, 13);
        return result;
    }

    /**
     * Same rounding as dpToPx: half away from zero, based on the application context's density.
     */
    public static int toPixels(final int dipValue) {
        return (int) (dipValue * BrowserApplication.appContext.getResources().getDisplayMetrics().density + (dipValue >= 0 ? 0.5f : -0.5f));
    }

    /**
     * imgUrl is a file path for BitmapFactory.decodeFile, not a network URL. A missing or
     * undecodable file gives null.
     */
    private static Bitmap decodeBitmapFile(String imgUrl) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(imgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Versions are compared by removing the dots and parsing the digits as one integer: "1.2.3"
     * becomes 123 and "1.2.4" becomes 124. An update is reported only when the remote number is
     * higher and the update flag equals 1. A null or non-numeric version throws inside the try and
     * yields false.
     */
    public static boolean needsUpdate(Context context) {
        boolean result = false;

        int updateFlag = UpdateInfo.getUpdateFlag(context);
        String remoteVersion = UpdateInfo.getRemoteVersion(context);

        PackageInfo packageInfo;
        String localVersion;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            localVersion = packageInfo.versionName;
            int localVNum = Integer.parseInt(localVersion.replace(".", ""));
            int remoteVNum = Integer.parseInt(remoteVersion.replace(".", ""));

            if (localVNum < remoteVNum && updateFlag == 1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void loadDatabaseData(Context context) {
        try {
            // The three databases are checked for null separately, so one missing database skips
            // only its own lists. An exception stops the remaining reads, and lists not yet
            // assigned keep their earlier values.
            SQLiteDatabase bookmarkDatabase = DatabaseManager.getInstance().getDatabase();
            SQLiteDatabase noveDatabase = DatabaseHelper.getInstance(context).getDatabase();
            SQLiteDatabase downloadDatabase = AppServiceHolder.getHelper(context).getWritableDatabase();
            if (bookmarkDatabase != null) {
                BrowserDao bookmarkDao = new BrowserDao(bookmarkDatabase, context);
                urls = bookmarkDao.getAllRecords();
                downloadTasks = bookmarkDao.getAllLabels();
                modifyQueues = bookmarkDao.getModifyQueue();
                scripts = bookmarkDao.getAllScripts();
                pendingItems = bookmarkDao.getSuggestions();
            }
            if (noveDatabase != null) {
                BookDao noveBookDao = new BookDao(noveDatabase, context);
                novelUrls = noveBookDao.getBookmarks();
                novelInfos = noveBookDao.getNovelInfos();
            }
            if (downloadDatabase != null) {
                DownloadDatabase mDownloadDatabase = new DownloadDatabase(downloadDatabase, context);
                downloadLogs = mDownloadDatabase.getDownloadLogs();
                downloadedFiles = mDownloadDatabase.getDownloadedFiles();
                videoTasks = mDownloadDatabase.getAllVideoTasks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap decodeBase64Bitmap(String b64) {
        Bitmap bitmap = null;
        try {
            // Decodes the whole string through Base64Codec and then through BitmapFactory. A null
            // or invalid input, or bytes that are not an image, give null.
            final byte[] imageAsBytes = com.my.browserplus.utils.Base64Codec.decodeToBytes(b64, 0, b64.length());
            bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same metrics source as getScreenWidth, returning the height in pixels.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static String getHost(String url) {
        String host = "";
        try {
            host = url.replaceAll("(?i)http(|s)://", "").split("/")[0];
        } catch (Exception e) {
        }
        return host;
    }

    public static void showToastMessage(Context context, String msg) {
        // Shows nothing on screen. It forwards msg as an analytics event, using the given context.
        AnalyticsReporter.onEvent(context, msg);
    }

    /**
     * 滞定字符串是否包含汉字
     *
     * @param terminal 待校验字串
     * @return 包含（true）, 不（false）
     */
    public static boolean containsChineseChar(String terminal) {
        // A single character from U+4E00 to U+9FA5 anywhere in the string makes this true. Null
        // input throws from matcher(). isValidAddress relies on it to reject addresses containing
        // such characters.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(terminal);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Runs in four stages, each with its own catch: database rows, loose image files, downloaded
     * files, and video tasks with their directories. A failure or a false rename in any stage sets
     * result to false and reports a numbered error (type 1 to 4) to the log endpoint. The old
     * app-specific directory is removed only when every stage succeeded.
     */
    public static void saveDatabaseData(Context context) {
        String msg = "";
        boolean result = true;

        //合并书签历史记录数据
        try {
            // Bookmark data goes back through BrowserDao, and novel data through BookDao. Null or
            // empty lists are skipped, so only loaded data is written.
            SQLiteDatabase database2 = DatabaseManager.getInstance().getDatabase();
            if (database2 != null) {
                BrowserDao browserDao = new BrowserDao(database2, context);
                if (urls != null && urls.size() != 0) {
                    browserDao.insertNewRecords(urls);
                }
                if (downloadTasks != null && downloadTasks.size() != 0) {
                    browserDao.insertNewLabels(downloadTasks);
                }
                if (modifyQueues != null && modifyQueues.size() != 0) {
                    browserDao.mergeModifyQueue(modifyQueues);
                }
                if (scripts != null && scripts.size() != 0) {
                    browserDao.insertScripts(scripts);
                }
                if (pendingItems != null && pendingItems.size() != 0) {
                    browserDao.insertNewSuggestions(pendingItems);
                }
            }
            SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
            if (database != null) {
                BookDao bookDao = new BookDao(database, context);
                if (novelInfos != null && novelInfos.size() != 0) {
                    bookDao.insertNovelInfos(novelInfos);
                }
                if (novelUrls != null && novelUrls.size() != 0) {
                    bookDao.insertNovelUrls(novelUrls);
                }
            }
        } catch (Exception e) {
            result = false;
            msg += "数据合并失败数据库:" + e.getMessage() + "_" + e.toString();

            final String error = "Exception: " + e;
            e.printStackTrace();
            // The error message is appended to the query string as is, without URL encoding.
            RetrofitClient.download(context, com.tormetra.publiccode.util.BrowserUtils.logUrl + "transferdataerror?type=1&errmsg=" + e.getMessage());
        }

        //合并其他文件
        try {
            // Only plain files directly inside the app-specific channel directory move in this
            // stage. Subdirectories are left for the later video stage or the final delete.
            File imgDir = new File(context.getExternalFilesDir("") + File.separator + AppConfig.channelName + File.separator);
            if (imgDir.exists()) {
                String dirPath = Environment.getExternalStorageDirectory() + File.separator + AppConfig.channelName + File.separator;
                File[] files = imgDir.listFiles();
                // listFiles() returning null throws inside this try, which fails the whole stage.
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].isDirectory()) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            // On API 26 and above, Files.move throws if the target already exists,
                            // which stops this stage. Older releases use renameTo and record its
                            // boolean.
                            Files.move(Paths.get(files[i].getPath()), Paths.get(dirPath + files[i].getName()));
                        } else {
                            boolean moved = new File(files[i].getPath()).renameTo(new File(dirPath + files[i].getName()));
                            msg += "图片转移" + moved;
                            result &= moved;
                        }
                        // A media-scan broadcast is sent for each moved file so the system media
                        // store indexes its new location.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(dirPath + files[i].getName())));
                        context.sendBroadcast(intent);
                    }
                }
            }
        } catch (Exception e) {
            result = false;
            msg += "数据合并失败下载图片:" + e.getMessage() + "_" + e.toString();
            e.printStackTrace();
            RetrofitClient.download(context, com.tormetra.publiccode.util.BrowserUtils.logUrl + "transferdataerror?type=2&errmsg=" + e.getMessage());
        }

        //下载库合并
        SQLiteDatabase database = AppServiceHolder.getHelper(context).getWritableDatabase();
        if (database != null) {
            DownloadDatabase downloadDatabase = new DownloadDatabase(database, context);
            try {
                if (downloadLogs != null && downloadLogs.size() != 0) {
                    downloadDatabase.insertDownloadLogs(downloadLogs);
                }
                if (downloadedFiles != null && downloadedFiles.size() != 0) {
                    downloadDatabase.insertDownloadedFiles(downloadedFiles);
                    // Rows are inserted first. Then each file is moved from wherever getFilePath
                    // finds it, in the app-specific tree or the download directory, to its
                    // shared-storage path.
                    for (int i = 0; i < downloadedFiles.size(); i++) {
                        String path = BrowserUtils.getFilePath(downloadedFiles.get(i).getFilename(), false, context);
                        String newPath = BrowserUtils.getFilePath(downloadedFiles.get(i).getFilename(), true, context);
                        if (!path.equals("")) {
                            File file = new File(path);
                            if (file.exists()) {

                                File newFile = new File(newPath);
                                // An existing destination is deleted first, so Files.move does not
                                // fail with FileAlreadyExistsException.
                                if (newFile.exists()) {
                                    newFile.delete();
                                }
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    Files.move(Paths.get(path), Paths.get(newPath));
                                } else {
                                    boolean moved = new File(path).renameTo(new File(newPath));
                                    msg += "web文件转移" + moved;
                                    result &= moved;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                result = false;
                msg += "数据合并失败下载文件:" + e.getMessage() + "_" + e.toString();
                e.printStackTrace();
                RetrofitClient.download(context, com.tormetra.publiccode.util.BrowserUtils.logUrl + "transferdataerror?type=3&errmsg=" + e.getMessage());
            }

            try {
                if (videoTasks != null && videoTasks.size() != 0) {
                    // The inner catch keeps a failure to insert or reset tasks from blocking the
                    // file moves that follow. Each unfinished task is put through resetVideoTask
                    // after insertion.
                    try {
                        //先添加
                        downloadDatabase.insertVideoTasks(videoTasks);
                        //先格式化一次
                        List<VideoTaskItem> unfinishedVideoTasks = downloadDatabase.getUnfinishedVideoTasks();
                        for (VideoTaskItem item : unfinishedVideoTasks) {
                            resetVideoTask(downloadDatabase, item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Makes sure the shared m3u8Downloader root exists before any directory is
                    // moved into it.
                    BrowserUtils.createM3u8Dir(context);
                    //视频与m3u8文件移动
                    for (int i = 0; i < videoTasks.size(); i++) {
                        // Source and destination are the same per-URL directory name under the
                        // app-specific root and the shared root, as built by getM3u8Dir.
                        String m3u8VideoFile = BrowserUtils.getM3u8Dir(videoTasks.get(i).getUrl(), false, context);
                        String m3u8VideoNewFile = BrowserUtils.getM3u8Dir(videoTasks.get(i).getUrl(), true, context);
                        if (!m3u8VideoFile.equals("")) {
                            File file = new File(m3u8VideoFile);
                            if (file.exists()) {
                                File newVideoFile = new File(m3u8VideoNewFile);
                                if (newVideoFile.exists()) {
                                    newVideoFile.delete();
                                }
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    Path src = Paths.get(m3u8VideoFile);
                                    Path dst = Paths.get(m3u8VideoNewFile);
                                    msg += "开始转移视频_" + new File(m3u8VideoFile).exists() + "_" + new File(m3u8VideoNewFile).exists();
                                    // If the target appears between the earlier delete and the
                                    // move, the target is deleted and the move tried once more. A
                                    // second failure is recorded and marks the migration as
                                    // failed.
                                    try {
                                        Files.move(src, dst);
                                    } catch (FileAlreadyExistsException e) {
                                        try {
                                            new File(m3u8VideoNewFile).delete();
                                            Files.move(src, dst);
                                        } catch (Exception ex) {
                                            msg += "转移视频_再次出错_" + ex.toString();
                                            result = false;
                                        }
                                    } catch (Exception e) {
                                        result = false;
                                        e.printStackTrace();
                                    }
                                } else {
                                    boolean moved = new File(m3u8VideoFile).renameTo(new File(m3u8VideoNewFile));
                                    msg += "m3u8文件转移" + moved;
                                    result &= moved;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                result = false;
                msg += "数据合并失败视频:" + e.getMessage() + "_" + e.toString();
                e.printStackTrace();
                RetrofitClient.download(context, com.tormetra.publiccode.util.BrowserUtils.logUrl + "transferdataerror?type=4&errmsg=" + e.getMessage());
            }
        }

        // On any failure the app-specific channel directory is kept, so its files remain for
        // another attempt.
        if (result) {
            String path = context.getExternalFilesDir("") + File.separator + AppConfig.channelName;
            deleteDirectory(path);
        }
    }

    /**
     * Same day arithmetic as daysSince, but returns a long. 2 days and 5 hours gives 2. A future
     * date gives a negative count truncated toward zero, so -1.5 days gives -1. Parse failure
     * returns 0.
     */
    public static long daysBetween(String startDateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = format.parse(startDateStr);
            Date currentDate = new Date();
            long diff = currentDate.getTime() - startDate.getTime();
            return diff / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Counts characters from U+4E00 to U+9FA5 as width 1 and all others as 0.5. The sums are
     * multiples of 0.5, which are exact in binary, so the == checks are safe.
     */
    public static String truncateByWidth(String str) {
        double currentWidth = 0;
        for (int i = 0; i < str.length(); i++) {
            String charAt = str.substring(i, i + 1);
            if (charAt.matches("[\u4e00-\u9fa5]")) {
                currentWidth += 1;
            } else {
                currentWidth += 0.5;
            }
            //累计宽度达到3时截断（汉字计1，其他字符计0.5）
            if (currentWidth == 3.5) {
                return str.substring(0, i);
            }
            if (currentWidth == 3) {
                return str.substring(0, i + 1);
            }
        }
        // A string whose total width never reaches 3, such as "ab中" (width 2), returns null rather
        // than the input.
        return null;
    }

    /**
     * Returns three states: true when Wi-Fi is connected or connecting, false when only mobile is,
     * and null when neither is or both lookups throw. Callers must handle null before unboxing.
     */
    public static Boolean getNetworkState(Context context) {
        Boolean netState = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 检查网络连接
        try {
            NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                netState = true;
            }
        } catch (Exception e) {
        }

        if (netState == null) {
            try {
                NetworkInfo.State gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
                    netState = false;
                }
            } catch (Exception e) {
            }
        }
        return netState;
    }

    /**
     * 拉取网站设置
     */
    public static void fetchWebsiteSettings(final Context context) {
        // Does nothing without the bookmark database. The request carries the stored suggestion
        // MD5, and the response is handled asynchronously in the callback.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        if (database == null) {
            return;
        }
        final BrowserDao browserDao = new BrowserDao(database, context);

        String getPath = ConfigStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=40&md5=" + PreferenceUtils.getSugMd5(context);
        RetrofitClient.get(context, getPath, (backResult) -> {
            try {
                JSONObject json = new JSONObject(backResult);
                // When "url" is present, the response replaces the whole list: existing
                // suggestions are cleared, the title and url arrays saved, and the new MD5 stored
                // for the next request. Without "url", stored suggestions and MD5 stay as they
                // are.
                if (json.has("url")) {
                    //全量更新
                    browserDao.clearSuggestions();
                    browserDao.saveSuggestions(json.optJSONArray("title"), json.optJSONArray("url"));
                    PreferenceUtils.setSugMd5(context, json.optString("md5"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    public static boolean isValidAddress(String address) {
        try {
            if (address == null || address.length() == 0 || containsChineseChar(address))
                return false;

            String host = getHost(address);
            if (host.equals(""))
                return false;
            // 端口号判断
            if (host.contains(":")) {
                // split drops trailing empty strings, so "a.com:" yields ["a.com"]. The last
                // element "a.com" is then tested as the port and fails isDigits.
                String[] ports = host.split(":");
                if (ports.length == 0)
                    return false;
                String port = ports[ports.length - 1];
                // The length check runs before parseInt, so ports longer than five digits are
                // rejected without overflowing.
                if (!isDigits(port) || port.length() > 5 || Integer.parseInt(port) > 65535)
                    return false;

                host = ports[0];
            }


            String[] subAddress = host.split("\\.");
            // A domain needs at least two labels, a non-empty first label, and a last label of two
            // or more ASCII letters.
            boolean isDomain = subAddress.length > 1 && !subAddress[0].equals("") && Pattern.compile("^[A-Za-z]{2,}$").matcher(subAddress[subAddress.length - 1]).find();

            if (isDomain) {
                return isDomain;
            }

            return isIpAddress(host);
        } catch (Throwable throwable) {
            // Any throwable is reported to analytics, and the address counts as invalid.
            AnalyticsReporter.reportThrowable(BrowserApplication.appContext, throwable);
        }
        return false;
    }

    public static boolean isDigits(String str) {
        // The "*" makes the empty string match, so isDigits("") is true. matches() requires the
        // whole string to be digits.
        String pattern_str = "[0-9]*";
        Pattern pattern = Pattern.compile(pattern_str);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    private static boolean isIpAddress(String ip) {
        boolean b = ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        if (b) {
            String[] s = ip.split("\\.");
            if (Integer.parseInt(s[0]) < 255)
                if (Integer.parseInt(s[1]) < 255)
                    if (Integer.parseInt(s[2]) < 255)
                        if (Integer.parseInt(s[3]) < 255)
                            return true;
        }
        return false;
    }

    public static void showCenterToast(String title) {
        // Uses the application context, so it needs no Activity. BrowserApplication.appContext
        // must already be set.
        Toast toast = Toast.makeText(BrowserApplication.appContext, title, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static String redirectUrl(Context context, String formatUrl) {
        try {
            //域名跳转
            String sourceDomain = getDomainSuffix();
            // Only URLs containing the suffix, with its leading dot and trailing slash, are
            // rewritten. All others return unchanged.
            if (formatUrl.contains(sourceDomain)) {
                if (formatUrl.contains("news" + sourceDomain)) {
                    // The last path segment, without its query, is run through decodeText and
                    // split on "|". When the first field is "1", the second field is put into the
                    // fixed article template. Otherwise the news host, with http or https, is
                    // replaced by the feed host.
                    String chapterToken = formatUrl.substring(formatUrl.lastIndexOf("/") + 1);
                    String[] chapterParts = chapterToken.split("\\?");
                    String resultPath = decodeText(chapterParts[0]);
                    String[] param = resultPath.split("\\|");
                    if (param[0].equals("1")) {
                        String urlPath = "https://mini.eastday.com/mobile/%s.html?qid=YOUR_QID";
                        return String.format(urlPath, param[1]);
                    } else {
                        String sourceDomain2 = "http(|s)://news.mainsite.example";
                        String targetDomain = "http://feed.contenthost.example";
                        return formatUrl.replaceAll("(?i)" + sourceDomain2, targetDomain);
                    }
                } else {
                    return formatUrl.replaceAll("(?i)mainsite.example", "mirrorsite.example").replaceAll("(?i)" + "https://", "http://");
                }
            }
            return formatUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception, such as a decoded segment with too few "|" fields, control reaches
        // here and formatUrl is returned unchanged.
        if (!"".isEmpty()) {
            return "";
        } else {
            return formatUrl;
        }
    }

    public static void openAppSettings(Activity context, int requestCode) {
        // Opens this package's app-details settings. The return arrives in onActivityResult with
        // requestCode; showStoragePermissionDialog uses 5000.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivityForResult(localIntent, requestCode);
    }

    public static boolean isUrlHostMatch(String url) {
        try {
            // Only one trailing slash is removed before the comparison.
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            String host = getHost(url);
            return url.endsWith(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getAppLabel(Context context) {
        String name = null;
        try {
            // The label is read through its resource id. A missing package returns null, which
            // callers such as showStoragePermissionDialog concatenate into text.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            name = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static void deleteDirectory(String path) {
        File file = new File(path);
        deleteRecursively(file);
    }

    /**
     * Only directories are removed; a path that is a plain file is left alone. Children go first,
     * files deleted and subdirectories recursed into, because File.delete removes only empty
     * directories. Delete results are ignored, so one undeletable child keeps its parent
     * directories on disk.
     */
    public static void deleteRecursively(File file) {
        try {
            if (file != null) {
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File[] items = file.listFiles();
                        for (File item : items) {
                            if (item.isFile()) {
                                item.delete();
                            } else if (item.isDirectory()) {
                                deleteRecursively(item);
                            }
                        }
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void resetStatusBar(Activity context) {
        // Theme 0 takes the non-1 branch of setStatusBarColor: the fixed colour with true, or the
        // night colour when night mode is on.
        BrowserUtils.setStatusBarColor(context, 0);
    }

    public static String getDomainSuffix() {
        // Includes the leading dot and trailing slash, so redirectUrl matches only subdomains
        // followed by a path slash.
        return ".mainsite.example/";
    }

    public static void requestAllFilesAccess(Activity context, int requestCode) {
        String action;
        // API 30 and above opens the all-files-access page for this package. Older releases open
        // the app-details page. Both return through onActivityResult with requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;
        } else {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        }

        Intent intent = new Intent(action);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivityForResult(intent, requestCode);
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1L) String... perms) {
        // equals on an array compares references. The storage branches apply only when the caller
        // passes the PermissionHelper.storagePermissions array itself, as checkStoragePermission
        // and setupDownloadConfig do. Listing the same strings individually builds a new array and
        // skips to the plain EasyPermissions check.
        if (perms.equals(PermissionHelper.storagePermissions) && com.tormetra.publiccode.util.BrowserUtils.isRestrictedAndroid11(context)) {
            return true;
        } else if (perms.equals(PermissionHelper.storagePermissions) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, either the runtime grant or all-files access counts as having
            // storage permission.
            return EasyPermissions.hasPermissions(context, perms) || Environment.isExternalStorageManager();
        }
        return EasyPermissions.hasPermissions(context, perms);
    }

}
