/*
 * Forwards tagged messages to one static listener, only while ReadConfig.debugEnabled is set; with
 * no listener they are dropped.
 */
package com.tormetra.publiccode.common.filetools;

import com.tormetra.publiccode.reader.callback.LogListener;
import com.tormetra.publiccode.txtredbook.main.ReadConfig;

public class DebugLog {
    private static LogListener logListener;

    public static void log(String tag, String message) {
        if (ReadConfig.debugEnabled) {
            // Concatenating with an empty string turns a null message into the text "null".
            message = message + "";
            if (logListener!=null) {
                logListener.onLog(tag, message);
            }
        }

    }
}
