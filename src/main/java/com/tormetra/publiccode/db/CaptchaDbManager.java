/*
 * Process-wide holder of one SQLiteOpenHelper for the captcha database. init swaps in a chosen
 * helper; otherwise getInstance builds one in private storage on first use.
 */
package com.tormetra.publiccode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CaptchaDbManager {
    private static CaptchaDbManager instance;
    private final SQLiteOpenHelper helper;

    private CaptchaDbManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void init(SQLiteOpenHelper helper) {
        instance = new CaptchaDbManager(helper);
    }

    /**
     * The context matters only when no instance exists yet; later calls return the existing one
     * unchanged.
     */
    public static synchronized CaptchaDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new CaptchaDbManager(CaptchaDbHelper.openWithStorage(context, false));
        }
        return instance;
    }

    /**
     * Returns null if opening fails, so callers must check the result before using it.
     */
    public synchronized SQLiteDatabase getDatabase() {
        try {
            return helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
