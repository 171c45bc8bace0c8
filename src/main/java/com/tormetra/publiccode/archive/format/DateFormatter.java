/*
 * Formats a Date as the device's date format, a space, then its time format, so the result follows
 * the locale and the 12/24-hour setting.
 */
package com.tormetra.publiccode.archive.format;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class DateFormatter {

    /**
     * 按系统的日期、时间格式显示
     */
    public static String format(Context context, Date date) {
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }
}
