/*
 * Static helpers: an SDK-level check against the running device, and a once-per-day test that
 * compares today's formatted date with the one stored in FictionConfig.
 */
package com.tormetra.publiccode.noveltranscode;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtil {
    public static boolean isSdkBelow(int sdkInt) {
        return Build.VERSION.SDK_INT < sdkInt;
    }

    /**
     * 判断是否是新的一天
     *
     * @param shouldSave 为1时保存当前日期
     */
    public static boolean isNewDay(Context mContext, int shouldSave) {
        Boolean isNew = false;

        // The day comes from this pattern in the default time zone, so the result flips at local
        // midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        String shoto = FictionConfig.getShowTime(mContext);
        if (!str.equals(shoto)) {
            isNew = true;
        }

        //只有是新的一天的时候才保存时间
        if (isNew && shouldSave==1) {
            FictionConfig.setShowTime(mContext, str);
        }
        return isNew;
    }
}
