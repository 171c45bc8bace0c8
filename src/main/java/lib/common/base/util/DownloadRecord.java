/*
 * Appends record to one stored string without adding a separator, so the caller must include any
 * comma itself.
 */
package lib.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录已下载完成的文件名（逗号分隔）
 */
public class DownloadRecord {
    public static void save(Context context, String record) {
        SharedPreferences sp = context.getSharedPreferences("download_record", Context.MODE_PRIVATE);
        sp.edit().putString("files", sp.getString("files", "") + record).apply();
    }
}
