/*
 * Colors the status bar and switches its icons between dark and light, choosing a ROM-specific
 * method by RomUtils.getRomType. setStatusBarColor acts only on API 23 and up: it clears
 * translucency, sets the icon mode, lets the window draw the bar background, then applies the
 * color. setStatusBarDarkMode uses reflection-based vendor flags for types 1 and 2 and standard
 * system UI flags for type 3; any other type changes nothing.
 */
package com.tormetra.publiccode.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * 只考虑了6.0
     *
     * @param activity
     * @param color    DRK_MODE 是否轻 白色
     */
    public static void setStatusBarColor(Activity activity, int color, boolean DRK_MODE) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the
            // window does not paint the color given to setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 6.0才用
            StatusBarUtils.setStatusBarDarkMode(activity, DRK_MODE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }


    /**
     * 适配MIUI设置状态栏的深色模式
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // Reads the vendor's dark-mode flag through reflection and applies it with
        // setExtraFlags(value, mask); where those classes or methods are absent the first step
        // throws and false is returned with nothing changed.
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    // A zero value under the flag's mask clears just that bit.
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                return false;
            }

            try {
                int sdk = Build.VERSION.SDK_INT;
                // On API 23+ the platform flags are set too, replacing the decor view's previous
                // visibility flags; a failure here still returns true, since the vendor flag was
                // already applied.
                if (sdk >= Build.VERSION_CODES.M && RomUtils.isMiui()) {
                    if (darkmode) {
                        int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        activity.getWindow().getDecorView().setSystemUiVisibility(flag);
                    } else {
                        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                        activity.getWindow().getDecorView().setSystemUiVisibility(flag);
                    }
                }
            } catch (Exception ex) {
                return true;
            }

            return true;
        }
        return false;
    }


    /**
     * 设置魅族系统状态栏深色字体
     *
     * @return 设置是否成功 成功则 true
     */
    private static boolean setMeizuStatusBarDarkMode(Activity activity, boolean dark) {
        // Works on a private bit constant and a private per-window flags field of
        // WindowManager.LayoutParams; returns false if activity is null or either field is
        // missing.
        boolean succ = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is a static constant, read with a null target; with flags 0b0101 and bit
                // 0b0100, dark keeps 0b0101 and light gives 0b0001.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params only take effect once written back with setAttributes.
                activity.getWindow().setAttributes(lp);
                succ = true;
            } catch (Exception e) {

            }
        }
        return succ;
    }

    /**
     * 按系统类型设置状态栏的深色模式
     */
    public static void setStatusBarDarkMode(Activity activity, boolean DRK_MODE) {
        // Below API 19 nothing is changed.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.KITKAT) {
            int romType = RomUtils.getRomType();
            switch (romType) {

                case 1: // MIUI
                    setMiuiStatusBarDarkMode(activity, DRK_MODE);
                    break;
                case 2: // Flyme
                    setMeizuStatusBarDarkMode(activity, DRK_MODE);
                    break;
                case 3: // 原生
                    setAndroidStatusBarDarkMode(activity, DRK_MODE);
                    break;
            }
        }
    }


    /**
     * LIGHT_STATUS_BAR gives dark icons; both branches keep LAYOUT_FULLSCREEN so content lays out
     * under the status bar, and setSystemUiVisibility replaces all earlier flags.
     */
    private static void setAndroidStatusBarDarkMode(Activity activity, boolean darkmode) {
        int flag;
        View decorView = activity.getWindow().getDecorView();
        if (darkmode) { // 深色
            flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            decorView.setSystemUiVisibility(flag);
        } else { // 浅色background
            flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            decorView.setSystemUiVisibility(flag);
        }
    }


}
