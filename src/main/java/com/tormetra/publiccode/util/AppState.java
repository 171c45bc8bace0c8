/*
 * Process-wide static state: a list for tracking open activities, a shared counter, and the fixed
 * warning texts shown before an account is cancelled.
 */
package com.tormetra.publiccode.util;

import android.app.Activity;

import java.util.ArrayList;

public class AppState {
    public static ArrayList<Activity> activityStack = new ArrayList<Activity>();

    public static int counter = 0;

    // 注销账号提示语
    public static String[] logoutTips = new String[]{
            "注销的账号将无法再次注册和绑定，请您谨慎考虑！"
            , "该账号保存的收藏网址、历史记录以及其他浏览数据将会永久清除，注销后不可恢复。"
            , "如您不想使用该账号了，也不用注销，我们不会泄露您QQ号、微信号等信息，无需担心身份信息泄露等问题。"
    };

}
