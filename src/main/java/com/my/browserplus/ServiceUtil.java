/*
 * Scans the running services ActivityManager lists and returns true at the first whose component
 * class name equals className exactly.
 */
package com.my.browserplus;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 查询某个服务是否在本进程中运行。
 */
public class ServiceUtil {

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the list with no length limit.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
