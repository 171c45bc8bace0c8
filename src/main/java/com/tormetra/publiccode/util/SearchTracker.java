/*
 * Builds a report address from the log server base, the action name and a browsertype query set to
 * this app's package name; callers append more parameters.
 */
package com.tormetra.publiccode.util;

import android.content.Context;

/**
 * 行为上报地址：日志服务器 + 行为名 + 包名，调用方再追加参数
 */
public class SearchTracker {

    public static String buildReportUrl(Context context, String action) {
        return BrowserUtils.logUrl + action + "?browsertype=" + context.getPackageName();
    }
}
