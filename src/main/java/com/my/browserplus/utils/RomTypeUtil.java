/*
 * Reports the device ROM family and whether MIUI's status-bar flag applies.
 */
package com.my.browserplus.utils;

import java.lang.reflect.Method;

public class RomTypeUtil {

    /**
     * @return 1: MIUI, 2: Flyme, 3: 其他
     */
    public static int getRomType() {
        // The Xiaomi check runs first, so a device matching both checks reports 1.
        if (AppConfig.isXiaomiDevice()) {
            return 1;
        }
        if (AppConfig.isMeizuDevice()) {
            return 2;
        }
        return 3;
    }

    /**
     * MIUI 9 起状态栏深色字体改用系统标志
     */
    public static boolean supportsMiuiFlag() {
        try {
            // Reads the system property through reflection because SystemProperties is not public
            // API.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String version = (String) get.invoke(null, "ro.miui.ui.version.name");
            // "V9" or "V12" gives true and "V8" gives false; a null value, a non-numeric suffix or
            // a missing class falls to the catch and gives false.
            return version.startsWith("V") && Integer.parseInt(version.substring(1)) >= 9;
        } catch (Exception e) {
            return false;
        }
    }
}
