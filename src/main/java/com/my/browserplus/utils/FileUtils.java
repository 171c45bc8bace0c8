/*
 * File, APK and network helpers for downloads, most of which delegate to FileIntents or the shared
 * unzip routine. The stream helpers copy in 8 KB chunks. getInputStream is the common network
 * entry point, and readBytes reads the whole response into memory through it.
 */
package com.my.browserplus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.tc.lib.entity.DownloadEntity;
import com.tormetra.publiccode.common.filetools.FileIntents;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

public class FileUtils {

    public static boolean isSdCardMounted() {
        return FileIntents.isExternalStorageMounted();
    }

    public static boolean fileExists(String path) {
        return FileIntents.fileExists(path);
    }

    public static void deleteFileInDir(String dir, String fileName) {
        // Deletes only when the file exists, so a missing name is a no-op.
        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void openFile(Context context, File file, DownloadEntity entity) {
        FileIntents.openFile(context, file);
    }

    /**
     * 读取未安装apk的图标
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // Reads the package info from the archive without installing it.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        ApplicationInfo appInfo = info.applicationInfo;
        // Points both source paths at the archive so that loadIcon can read its resources.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        return appInfo.loadIcon(pm);
    }

    /**
     * 保存 data:image/...;base64, 图片
     */
    public static boolean saveBase64ToFile(String dataUrl, String destPath) {
        try {
            // Decodes everything after the first comma, so for "data:image/png;base64,AAAA" only
            // "AAAA" is decoded; with no comma, indexOf gives -1 and the whole string is decoded.
            byte[] data = Base64.decode(dataUrl.substring(dataUrl.indexOf(",") + 1), Base64.DEFAULT);
            FileOutputStream out = new FileOutputStream(destPath);
            out.write(data);
            out.close();
            // Any exception, including a decode or write failure, is printed and reported as
            // false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void writeStreamToFile(String destPath, InputStream in) throws IOException {
        FileOutputStream out = new FileOutputStream(destPath);
        byte[] buf = new byte[8192];
        int len;
        // Copies until read returns -1; both streams are closed only after a full copy.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        out.close();
        in.close();
    }

    public static void unzip(File zipFile, String folderPath, ResultCallback callback) throws IOException {
        // Unzips into folderPath, then gives the zip file to the callback once the unzip call has
        // returned.
        com.tormetra.publiccode.util.FileUtils.unzip(zipFile, folderPath, null);
        callback.onCallback(zipFile);
    }

    public static InputStream getInputStream(String url, String referer) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // Waits up to 10 s to connect and 30 s between reads.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        // The Referer header is sent only when one is given.
        if (referer != null) {
            connection.setRequestProperty("Referer", referer);
        }
        return connection.getInputStream();
    }

    public static byte[] readBytes(String url) throws IOException {
        InputStream in = getInputStream(url, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        // The whole body is held in memory, so a large response means a byte array of the same
        // size.
        return out.toByteArray();
    }
}
