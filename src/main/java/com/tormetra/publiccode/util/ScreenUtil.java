/*
 * Sets status-bar and navigation-bar colors and the status-bar icon shade for an Activity window.
 * It chooses between vendor-specific hidden APIs and standard system UI flags. setStatusBarColor
 * clears translucency, hands icon shading to setStatusBarDarkIcon, which picks a path from
 * RomUtils.getRomType(), and then paints the bar. The vendor paths reach hidden fields and methods
 * by reflection and report whether they exist, while the standard path overwrites the decor view's
 * visibility flags. getStatusBarHeight and getStatusBarColor2 only read values.
 */
package com.tormetra.publiccode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tormetra.publiccode.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtil {

    /**
     * Reads a bit constant and a flags field from the window layout params by reflection, sets or
     * clears that bit, and reapplies the params. Returns true only when every reflective step
     * succeeds; a null activity or a build without these fields gives false.
     */
    private static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public static void setNavigationBarColor(Activity activity, boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = activity.getWindow();
                // 清除状态栏半透明标志
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Window-drawn bar backgrounds must be enabled for setNavigationBarColor to take
                // effect; below API 21 this method does nothing.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (isDark) {
                    window.setNavigationBarColor(Color.BLACK);
                } else {
                    window.setNavigationBarColor(Color.WHITE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 修改MIUI状态栏深色模式
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {

        Window window = activity.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                // setExtraFlags takes a value and a mask. Passing the flag as both sets it, while
                // passing 0 with the flag as mask clears only that bit and leaves other extra
                // flags alone.
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }

            } catch (Exception e) {
                // If the reflected class, field or method is missing, false is returned before any
                // standard flags are touched.
                return false;
            }
            try {
                // When RomUtils reports a v7-or-later ROM on API 23+, the standard
                // light-status-bar flag is also applied. setSystemUiVisibility replaces every
                // existing visibility flag, not just these.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && RomUtils.isMiuiV7OrLater()) {
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            } catch (Exception e) {
                // Once the reflective call has succeeded, the result stays true even if this
                // second step fails.
                return true;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取状态栏颜色
     */
    public static int getStatusBarColor2(Activity activity) {
        // Below API 23 this returns the black color resource rather than the window's actual
        // color.
        int statusColor = activity.getResources().getColor(R.color.black);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            statusColor = window.getStatusBarColor();
        }
        return statusColor;
    }

    public static void setStatusBarColor(Activity activity, int color, boolean isDark) {
        // Below API 23 nothing changes at all. The icons are shaded before the background flag is
        // added and the color is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才能改状态栏字体颜色
            Window window = activity.getWindow();
            // 设置状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 状态栏字体颜色 6.0 以上可人为修改
            setStatusBarDarkIcon(activity, isDark);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(color);
        }
    }

    /**
     * 通过系统UI标志设置状态栏图标深浅
     */
    private static void setSystemUiDarkIcon(Activity activity, boolean isDark) {
        // isDark means dark icons on a light bar. Both branches keep LAYOUT_FULLSCREEN so content
        // may extend under the status bar, and any other visibility flags previously set are
        // cleared.
        View decorView = activity.getWindow().getDecorView();
        if (isDark) {
            //亮色，将状态栏图标设为深色
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            //暗色，将状态栏图标和字体设为白色
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
    }

    /**
     * 设置状态栏深色浅色切换
     */
    public static void setStatusBarDarkIcon(Activity activity, boolean isDark) {

        // ROM types other than 1, 2 and 3 are ignored. The vendor methods' success results are
        // discarded, so nothing else is tried when a vendor call fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 1: MIUI，2: Flyme，3: 其他
            switch (RomUtils.getRomType()) {
                case 1:
                    setMiuiStatusBarDarkMode(activity, isDark);
                    break;
                case 2:
                    setMeizuStatusBarDarkIcon(activity, isDark);
                    break;
                case 3:
                    setSystemUiDarkIcon(activity, isDark);
                    break;
                default:
                    break;
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Looks up the platform's status_bar_height dimension. An id of 0 means it is absent
            // and the height stays 0, as it also does on any exception.
            int resourceId = context.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
