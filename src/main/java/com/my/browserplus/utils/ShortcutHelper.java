/*
 * Adds a launcher shortcut that opens BrowserActivity through the INSTALL_SHORTCUT broadcast. It
 * does so at most once, tracked by a shortcut flag in the config preferences. addShortcut checks
 * hasShortcut first and calls markShortcutCreated right after sending.
 */
package com.my.browserplus.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.R;

public class ShortcutHelper {
    private Context context;

    public ShortcutHelper(Context context) {
        this.context = context;
    }

    private Intent createShortcutIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // A MAIN/LAUNCHER intent aimed at BrowserActivity with RESET_TASK_IF_NEEDED, so the
        // shortcut starts the browser task.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, BrowserActivity.class);
        return intent;
    }

    public void addShortcut(String appName) {
        try {
            if (!hasShortcut()) {
                Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                        Intent.ShortcutIconResource.fromContext(context.getApplicationContext(),
                                R.mipmap.bw_apk_ic_launcher_zwj));
                // duplicate false asks the launcher not to add a second copy.
                installIntent.putExtra("duplicate", false);
                installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(context,
                                R.mipmap.bw_apk_ic_launcher_zwj));
                installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createShortcutIntent(context));
                context.sendBroadcast(installIntent);
                // The flag is set once the broadcast is sent; the launcher's result is not
                // checked, and any exception is ignored.
                markShortcutCreated();
            }
        } catch (Exception e) {
        }
    }

    public boolean hasShortcut() {
        // These three device checks report a shortcut as present, so addShortcut sends nothing on
        // them.
        if (AppConfig.isXiaomiDevice() || AppConfig.isHuaweiDevice() || AppConfig.isMeizuDevice()) {
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean("shortcut", false);
    }

    public void markShortcutCreated() {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit writes the flag synchronously.
        prefs.edit().putBoolean("shortcut", true).commit();
    }
}
