/*
 * TXT reading settings kept in public fields with defaults, plus one flag persisted in the
 * txt_read_config preferences.
 */
package com.tormetra.publiccode.txtredbook.main;

import android.content.Context;
import android.graphics.Color;

/**
 * TXT 阅读设置
 */
public class ReadConfig {
    private static final String PREFS = "txt_read_config";

    public static boolean debugEnabled = false;

    /**
     * TextParser copies this into the paint; together with spacing it sets the line height, e.g.
     * 48 + 20 = 68.
     */
    public int fontSize = 48;
    public int textColor = Color.BLACK;
    /**
     * 行间距
     */
    public int spacing = 20;
    /**
     * 中英文分色显示
     */
    public boolean spanColors = false;
    /**
     * 竖排（备用排版）
     */
    public boolean altLayout = false;

    /**
     * 保存是否以竖排方式打开
     */
    public static void setPlaying(Context context, boolean playing) {
        // apply writes asynchronously. isPlaying returns false until a value has been saved.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("playing", playing).apply();
    }

    public static boolean isPlaying(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("playing", false);
    }
}
