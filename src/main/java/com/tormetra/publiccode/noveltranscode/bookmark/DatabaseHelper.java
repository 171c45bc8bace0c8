/*
 * Holds one process-wide DatabaseHelper that lazily opens and caches a writable database from its
 * SQLiteOpenHelper. init replaces the singleton with one wrapping the given helper, while
 * getInstance builds one around BookmarkOpenHelper only when none exists yet.
 */
package com.tormetra.publiccode.noveltranscode.bookmark;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper {
    private final String TAG = DatabaseHelper.class.getSimpleName();
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();
    private static DatabaseHelper instance;

    private DatabaseHelper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void init(SQLiteOpenHelper helper) {
        instance = new DatabaseHelper(helper);
    }

    private synchronized SQLiteDatabase openDatabase() {
        // openCount rises on every call; the first call opens, and later calls reopen only if no
        // database is cached.
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        } else if (database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(new BookmarkOpenHelper(context));
        }
        return instance;
    }

    public synchronized SQLiteDatabase getDatabase() {
        try {
            return openDatabase();
        } catch (Exception e) {
            // A failure to open comes back as null, so callers must check.
            return null;
        }
    }
}
