/*
 * Formats Unix times given in seconds as date-time, date or time text in the default time zone.
 * Each call multiplies by 1000 for Date and creates a new formatter.
 */
package com.my.browserplus.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtil {
	//格式化时间
	public static String formatDateTime(long _long) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Input is in seconds, so 86400 formats as 1970-01-02 00:00:00 in UTC.
		return sdf.format(new Date(_long*1000));
	}

	//格式化时间
	public static String formatDate(long _long) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(_long*1000));
	}

	//格式化时间
	public static String formatTime(long _long) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date(_long*1000));
	}
}
