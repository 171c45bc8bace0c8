/*
 * Reads the remote version name and update flag from the updateinfo preferences; they default to
 * an empty string and 0 if never stored.
 */
package downloader.core.lib.config;

import android.content.Context;

/**
 * 服务器下发的新版本信息（保存在 updateinfo 配置里）
 */
public class UpdateInfo {
    private static final String PREFS = "updateinfo";

    public static String getRemoteVersion(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("versionname", "");
    }

    public static int getUpdateFlag(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("updateflag", 0);
    }
}
