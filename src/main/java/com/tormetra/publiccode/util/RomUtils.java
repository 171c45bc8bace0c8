package com.tormetra.publiccode.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * 系统ROM类型：1 MIUI，2 Flyme，3 原生(6.0及以上)，0 其他
 */
public class RomUtils {

    /**
     * The order matters. A MIUI build on 6.0 or later reports 1, not 3.
     */
    public static int getRomType() {
        if (isMiui()) {
            return 1;
        }
        // Matched without regard to case.
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return 2;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 3;
        }
        return 0;
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"));
    }

    //MIUI V7及以上(开发版7.7.13起改用系统API设置状态栏字色)
    public static boolean isMiuiV7OrLater() {
        String name = getProperty("ro.miui.ui.version.name");
        try {
            // Only the digits are kept, so "V12" gives 12. A name with no digits, or too many to
            // fit an int, gives false.
            return !TextUtils.isEmpty(name) && Integer.parseInt(name.replaceAll("\\D", "")) >= 7;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * SystemProperties is reached by reflection. Any failure reads as "", which callers treat as
     * absent.
     */
    private static String getProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
