/*
 * Creates the bookmark SQLite schema at version 2: one table for bookmarks and one mapping novel
 * names to ids. The file location comes from the static dbPath, which the constructor reads, so
 * init must run before the first helper is built for the external path to take effect. Otherwise
 * the helper uses bookmark.db in the app's default database directory.
 */
package com.tormetra.publiccode.noveltranscode.bookmark;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormetra.publiccode.common.filetools.FileIntents;
import com.tormetra.publiccode.util.ClipboardHelper;

import java.io.File;

public class BookmarkOpenHelper extends SQLiteOpenHelper {
    private static String packageDirName = "packagename";
    private static String dbPath = "bookmark.db";
    private static final int DATABASE_VERSION = 2;

    public BookmarkOpenHelper(Context context) {
        super(context, dbPath, null, DATABASE_VERSION);
    }

    public static void init(Context context) {
        if (FileIntents.isExternalStorageMounted()) {
            String dbDir = "bookmark";
            dbPath = dbDir + ".db";
            packageDirName = context.getPackageName();

            if (ClipboardHelper.dataDir.contains("/Android/data/" + context.getPackageName())) {
                packageDirName = "packagename";
            }

            // With a dataDir of /sdcard/ and package com.example.app, the path becomes
            // /sdcard/com.example.app/.Db/bookmark.db; rebuilding from the bookmark base on each
            // call keeps repeated init calls from stacking prefixes.
            dbPath = ClipboardHelper.dataDir + packageDirName + File.separator
                    + ".Db" + File.separator + dbPath;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS novelbookmark(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "urlkey varchar(1000), " +
                "url varchar(1000), " +
                "title varchar(500), " +
                "timestamp long, " +
                "orderby long)");
        db.execSQL("CREATE TABLE IF NOT EXISTS novelinfo(" +
                "novelid INTEGER," +
                " novelname varchar(500) PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // An upgrade only adds novelinfo if absent; novelbookmark and its rows are left as
            // they are.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS novelinfo(" +
                            "novelid INTEGER," +
                            " novelname varchar(500) PRIMARY KEY)");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
