/*
 * Hands out one shared writable SQLite database for the web video data through a process-wide
 * singleton. init installs a given helper only if no instance exists yet; otherwise getInstance
 * builds one around WebVideoDbHelper. getDatabase opens the database lazily through openDatabase.
 */
package com.my.browserplus.webViewVideo.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.browserplus.BrowserApplication;

import com.my.browserplus.utils.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private final String TAG = DatabaseManager.class.getSimpleName();
    /**
     * Counts calls to openDatabase; the first call is the one that opens the database.
     */
    private AtomicInteger openCounter = new AtomicInteger();
    private static DatabaseManager instance;
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    public static synchronized void init(SQLiteOpenHelper dbHelper) {
        if (instance == null) {
            instance = new DatabaseManager(dbHelper);
        }
    }

    //只供默认构建使用
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager(new WebVideoDbHelper(BrowserApplication.appContext));
        }
        return instance;
    }

    private DatabaseManager(SQLiteOpenHelper helper) {
        dbHelper = helper;
    }

    private synchronized SQLiteDatabase openDatabase() {
        if (openCounter.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        } else {
            // Later calls reuse the open database and reopen it only if it is still null.
            if (null == database) {
                database = dbHelper.getWritableDatabase();
            }
        }
        LogUtil.debug(TAG, "Database open counter: " + openCounter.get());
        return database;
    }

    public synchronized SQLiteDatabase getDatabase() {
        try {
            return openDatabase();
        } catch (Exception e) {
            return null;
        }
    }
}
