/*
 * Reads and writes reader display settings in the private fiction_config preferences file, with
 * fixed defaults when a key is absent. Every setter uses apply(), so the value is written to disk
 * asynchronously, while later reads in the process already see it. init resets the window-mode and
 * guide flags and the static guideShown marker, and AppUtil.isNewDay keeps its last-shown date
 * here.
 */
package com.tormetra.publiccode.noveltranscode;

import android.content.Context;
import android.content.SharedPreferences;

public class FictionConfig {
    private static String KEY_FONT_SIZE = "FICTION_FONTSEIZE";

    private static String KEY_TEXT_COLOR_TYPE = "FICTION_TEXTCOLORTYPE";
    private static String KEY_TEXT_COLOR_TYPE_NIGHT = "FICTION_TEXTCOLORTYPENIGHT";
    private static String KEY_SHOW_GUIDE = "FICTION_SHOWGUIDE";
    private static String KEY_LINE_HEIGHT = "FICTION_LINEHEIGHT";
    private static String KEY_IS_WINDOW_MODE = "FICTION_ISWINDOWMODE";
    private static String KEY_SHOW_TIME = "FICTION_SHOWTIME";

    public static boolean guideShown = false;

    /**
     * Looked up on each call; any Context works since the file name and private mode are fixed.
     */
    private static SharedPreferences prefs(Context context){
        return context.getSharedPreferences("fiction_config", Context.MODE_PRIVATE);
    }
    public static int getLineHeight(Context context){
        return prefs(context).getInt(KEY_LINE_HEIGHT, 160);
    }

    public static int getFontSize(Context context){
        return prefs(context).getInt(KEY_FONT_SIZE, 20);
    }
    public static int getTextColorType(Context context){
        return prefs(context).getInt(KEY_TEXT_COLOR_TYPE, 1);
    }

    public static int getNightTextColorType(Context context){
        return prefs(context).getInt(KEY_TEXT_COLOR_TYPE_NIGHT, 1);
    }


    public static void setFontSize(Context context, int fontSize){
        prefs(context).edit().putInt(KEY_FONT_SIZE, fontSize).apply();
    }

    public static void setTextColorType(Context context, int textColorType){
        prefs(context).edit().putInt(KEY_TEXT_COLOR_TYPE, textColorType).apply();
    }


    public static void setNightTextColorType(Context context, int textColorType){
        prefs(context).edit().putInt(KEY_TEXT_COLOR_TYPE_NIGHT, textColorType).apply();
    }

    public static void setWindowMode(Context context, boolean windowMode){
        prefs(context).edit().putBoolean(KEY_IS_WINDOW_MODE, windowMode).apply();
    }

    public static void setShowTime(Context context,String time){
        prefs(context).edit().putString(KEY_SHOW_TIME,time).apply();
    }
    public static String getShowTime(Context context){
        // The default -1 never matches a formatted date, so the first isNewDay check on a fresh
        // install counts as a new day.
        return prefs(context).getString(KEY_SHOW_TIME,"-1");
    }

    public static void setShowGuide(Context context, int guide){
        prefs(context).edit().putInt(KEY_SHOW_GUIDE, guide).apply();
    }
    /**
     * Window mode is turned off and the guide value set to 0 in storage, and guideShown is cleared
     * for this process.
     */
    public static void init(Context context){
        setWindowMode(context,false);
        setShowGuide(context,0);
        guideShown = false;
    }

}
