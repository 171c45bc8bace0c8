/*
 * Opens and versions the webvideo SQLite database, whose table stores a title, page URL, video
 * URL, play time and current time in each row.
 */
package com.my.browserplus.webViewVideo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.utils.FileUtils;

import java.io.File;

/**
 * 表结构
 * create table webvideo (title varchar(500),pageurl varchar(3000),videourl varchar(3000),playtime long,currtime long);
 */
public class WebVideoDbHelper extends SQLiteOpenHelper {

    private static String dbPath = "webvideoinfo.db";

    static {
        dbPath = "webvideoinfo.db";
        if (FileUtils.isSdCardMounted()) {
            dbPath = "webvideoinfo.db";
            dbPath = BrowserApplication.appContext.getExternalFilesDir("") + File.separator + dbPath;
        }
    }

    public WebVideoDbHelper(Context context) {
        // Version 2, so an existing file at an older version triggers onUpgrade.
        super(context, dbPath, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE IF NOT EXISTS webvideo(title varchar(500),pageurl varchar(3000),videourl varchar(3000),playtime long,currtime long)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Adds the title and currtime columns with defaults '' and 0. If the first ALTER fails,
        // for example because the column already exists, the error is logged and the second
        // statement is skipped.
        try {
            sqLiteDatabase.execSQL("ALTER TABLE webvideo ADD title varchar(500) default ''");
            sqLiteDatabase.execSQL("ALTER TABLE webvideo ADD currtime long default 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
