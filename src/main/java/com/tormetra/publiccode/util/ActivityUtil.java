/*
 * Clears the fixed screen orientation of a translucent activity, but only on API 26 (Android 8.0).
 * It does this by writing to the platform's private mActivityInfo field through reflection; any
 * other version, or an opaque window, returns at once.
 */
package com.tormetra.publiccode.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * 透明界面在Android 8.0上请求固定方向会崩溃，创建时取消方向限制
 */
public class ActivityUtil {

    public static void onActivityCreate(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucent(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            // If the field is absent or cannot be accessed, the error is only printed and the
            // requested orientation stays.
            e.printStackTrace();
        }
    }

    private static boolean isTranslucent(Activity activity) {
        TypedArray array = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = array.getBoolean(0, false);
        array.recycle();
        return translucent;
    }
}
