/*
 * Sets the status-bar color and icon tone. setStatusBarDarkMode picks a path from
 * RomTypeUtil.getRomType: two paths flip a vendor window flag through reflection, and the default
 * one sets system UI visibility flags. darkmode true asks for dark icons on a light bar.
 * setStatusBarColor prepares the window, applies that tone and sets the color, and
 * getStatusBarHeight reads the framework dimension.
 */
package com.my.browserplus.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    public static void setStatusBarDarkMode(Activity activity, boolean darkmode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 1: MIUI, 2: Meizu, 3: default handling
            int romType = RomTypeUtil.getRomType();
            // Any other rom type changes nothing.
            switch (romType) {
                case 1:
                    setMiuiStatusBarDarkMode(activity, darkmode);
                    break;
                case 2:
                    setMeizuStatusBarDarkMode(activity, darkmode);
                    break;
                case 3:
                    setLightStatusBarDefault(activity, darkmode);
                    break;
            }
        }
    }
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the argument is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    // setExtraFlags(flags, mask) changes only the bits in mask: the flag as both
                    // arguments sets it, 0 with the mask clears it, and other extra flags stay.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                // Returns false when the class, field or method is absent.
                return false;
            }
            try {
                // Only layout flags are set here, and a failure does not change the true result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && RomTypeUtil.supportsMiuiFlag()) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }
    private static void setLightStatusBarDefault(Activity activity, boolean darkmode) {
        activity.getWindow().getDecorView();
        // Replaces all visibility flags at once; the light-status-bar flag, which gives dark
        // icons, is added only on API 23 and above.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | (darkmode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
    }
    private static boolean setMeizuStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // Both fields are non-public and read with getDeclaredField plus setAccessible;
                // the constant is static, so it is read with null.
                Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field flag = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                field.setAccessible(true);
                flag.setAccessible(true);
                int value = field.getInt(null);
                int meizuFlags = flag.getInt(params);
                if (darkmode) {
                    // Sets or clears just that bit, keeping the other bits; setAttributes then
                    // hands the edited params back to the window.
                    meizuFlags |= value;
                } else {
                    meizuFlags &= ~value;
                }
                flag.setInt(params, meizuFlags);
                activity.getWindow().setAttributes(params);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }
    public static void setStatusBarColor(Activity activity, int statusColor, boolean darkmode) {
        // Below API 23 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // Translucent status must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS added for
            // setStatusBarColor to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarUtil.setStatusBarDarkMode(activity, darkmode);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
    }
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Returns 0 when the dimen is missing or the lookup throws.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
