/*
 * After a download, asks the media scanner to index the file, then sends a local broadcast with
 * its name, its path and a type of 2 for archives or 1 otherwise.
 */
package lib.common.base.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.my.browserplus.utils.MediaFileUtils;
import com.my.browserplus.utils.media.FileOperator;

import java.io.File;

/**
 * 下载完成后的处理：通知媒体库，并发出下载完成广播（BrowserApplication 收到后弹出“是否打开”，压缩包为类型 2）
 */
public class DownloadFileUtils {
    public static void handleFile(Context context, File file, String dir, String name) {
        // The scanned path is dir followed by the file name, so dir is expected to end with a
        // separator.
        FileOperator.scanFile(context, dir + file.getName());
        Intent intent = new Intent("MY_NEW_LIFEFORM");
        intent.putExtra("filename", file.getName());
        intent.putExtra("filepath", file.getPath());
        intent.putExtra("filetype", MediaFileUtils.isArchiveFile(file.getName()) ? 2 : 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
