/*
 * Static helpers that write plain text to the system clipboard and read it back once per distinct
 * value. The class also holds shared path, search and night-mode settings.
 */
package com.tormetra.publiccode.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public class ClipboardHelper {
    //渠道目录名
    public static String channel = "haowangzhi";
    //数据目录，存储权限确定后重设
    public static String dataDir = Environment.getExternalStorageDirectory().getPath() + File.separator + channel + File.separator;
    public static String searchUrl = "https://m.baidu.com/s?";
    //已提示过的剪贴板内容，回到后台时清空
    public static String clipboardText;

    public static void copyText(Context context, String text) {
        copyToClipboard(context, "text", text);
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // When the clipboard service is unavailable, the copy is skipped without error.
            manager.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    //剪贴板内容，已提示过的返回空
    public static String getClipboardText(Context context) {
        String text = "";
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null && manager.hasPrimaryClip() && manager.getPrimaryClip().getItemCount() > 0) {
            CharSequence clip = manager.getPrimaryClip().getItemAt(0).coerceToText(context);
            text = clip == null ? "" : clip.toString();
        }
        // After A is copied, the first call returns A and later calls return empty until the
        // clipboard text changes or clipboardText is cleared. An empty clipboard also returns
        // empty.
        if (text.equals(clipboardText)) {
            return "";
        }
        clipboardText = text;
        return text;
    }

    public static boolean isNightMode(Context context) {
        // Any stored value other than night, including a missing key (which defaults to day),
        // means day mode.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("browser_model", "day").equals("night");
    }
}
