package com.my.browserplus.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.my.browserplus.BrowserApplication;

/**
 * 阅读模式设置：字号、行距、段距、翻页方式、背景主题、朗读语速；夜间模式跟随 BrowserApplication.nightMode
 */
public class ReaderConfig {
    /**
     * Day backgrounds for themeMode 1 to 4. Night mode overrides them with NIGHT_COLOR.
     */
    private static final int[] THEME_COLORS = {
            Color.rgb(0xF5, 0xEF, 0xDC), Color.rgb(0xE3, 0xED, 0xCD), Color.rgb(0xDC, 0xE2, 0xF1), Color.rgb(0xF2, 0xE6, 0xE6)};
    private static final int NIGHT_COLOR = Color.rgb(0x1E, 0x1E, 0x1E);
    private static ReaderConfig instance;

    private final SharedPreferences prefs;
    private int fontSize;
    private float lineSpacing;
    private float paragraphSpacing;
    private int pageMode;
    private int themeMode;
    private int speed;

    /**
     * Defaults when nothing is stored: 20 sp, line spacing 1.2×, paragraph spacing 2.0×, page mode
     * 1, theme 1, speed 10.
     */
    private ReaderConfig(Context context) {
        prefs = context.getSharedPreferences("reader_config", Context.MODE_PRIVATE);
        fontSize = prefs.getInt("fontSize", 20);
        lineSpacing = prefs.getFloat("lineSpacing", 1.2f);
        paragraphSpacing = prefs.getFloat("paragraphSpacing", 2.0f);
        pageMode = prefs.getInt("pageMode", 1);
        themeMode = prefs.getInt("themeMode", 1);
        speed = prefs.getInt("speed", 10);
    }

    public static synchronized ReaderConfig getInstance() {
        if (instance == null) {
            // Built from the application context, so no activity is held by the singleton.
            instance = new ReaderConfig(BrowserApplication.appContext);
        }
        return instance;
    }

    public void saveConfig() {
        // All six fields are written together, so every saving setter rewrites the whole set.
        // apply writes asynchronously.
        prefs.edit().putInt("fontSize", fontSize).putFloat("lineSpacing", lineSpacing)
                .putFloat("paragraphSpacing", paragraphSpacing).putInt("pageMode", pageMode)
                .putInt("themeMode", themeMode).putInt("speed", speed).apply();
    }

    /**
     * 字号（sp）
     */
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        saveConfig();
    }

    /**
     * 行距，字号的倍数
     */
    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        saveConfig();
    }

    /**
     * 段距，字号的倍数
     */
    public float getParagraphSpacing() {
        return paragraphSpacing;
    }

    public void setParagraphSpacing(float paragraphSpacing) {
        this.paragraphSpacing = paragraphSpacing;
        saveConfig();
    }

    public int getPageModeIndex() {
        return pageMode;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
        saveConfig();
    }

    /**
     * 背景主题 1~4
     */
    public int getThemeMode() {
        return themeMode;
    }

    public void setThemeMode(int themeMode) {
        // Unlike the other setters, this changes only memory. The theme is stored at the next
        // saveConfig.
        this.themeMode = themeMode;
    }

    /**
     * 朗读语速，10 为正常语速
     */
    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        saveConfig();
    }

    public int getBarColor() {
        if (BrowserApplication.nightMode) {
            return NIGHT_COLOR;
        }
        // themeMode is clamped to an index: 0 or less gives 0, 3 gives 2, and 7 gives 3.
        return THEME_COLORS[Math.max(0, Math.min(THEME_COLORS.length, themeMode) - 1)];
    }

    public Drawable getPageBackground(Context context) {
        return new ColorDrawable(getBarColor());
    }

    public int getTextColor() {
        return BrowserApplication.nightMode ? Color.rgb(0x7F, 0x7F, 0x7F) : Color.rgb(0x33, 0x33, 0x33);
    }
}
