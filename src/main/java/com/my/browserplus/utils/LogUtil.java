package com.my.browserplus.utils;

public class LogUtil {
    public static void logEvent(String eventType, String message) {
    }

    public static void logInfo(String tag, String message) {
    }
}
