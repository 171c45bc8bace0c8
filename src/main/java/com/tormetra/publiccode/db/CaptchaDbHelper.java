/*
 * Creates and opens the SQLite file that holds the captcha, uncompleteverify and adhit tables,
 * either in app-private storage or in a folder under ClipboardHelper.dataDir. The constructor is
 * private, so callers pick the location through the static factory. The schema version stays at 1.
 */
package com.tormetra.publiccode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormetra.publiccode.util.ClipboardHelper;

import java.io.File;

/**
 * 验证码计数与广告规则命中记录库（FilterDao 读写）
 */
public class CaptchaDbHelper extends SQLiteOpenHelper {

    private CaptchaDbHelper(Context context, String dbPath) {
        super(context, dbPath, null, 1);
    }

    /**
     * @param externalStorage true 放在外部存储的数据目录下，false 放在应用私有目录
     */
    public static CaptchaDbHelper openWithStorage(Context context, boolean externalStorage) {
        // Without external storage, the bare file name is passed to SQLiteOpenHelper. Otherwise it
        // becomes a full path built by concatenation: dataDir + package folder +
        // "/.Db/captcha.db".
        String dbPath = "captcha.db";
        if (externalStorage) {
            String packageDirName = context.getPackageName();
            // When dataDir already lies inside this app's own /Android/data folder, the literal
            // folder name "packagename" replaces the package name.
            if (ClipboardHelper.dataDir.contains("/Android/data/" + context.getPackageName())) {
                packageDirName = "packagename";
            }
            File dir = new File(ClipboardHelper.dataDir + packageDirName + File.separator + ".Db");
            dir.mkdirs();
            dbPath = dir.getPath() + File.separator + dbPath;
        }
        return new CaptchaDbHelper(context, dbPath);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS captcha(id INTEGER PRIMARY KEY AUTOINCREMENT, type int, time long)");
        db.execSQL("CREATE TABLE IF NOT EXISTS uncompleteverify(type int, timewindow int, timecount int)");
        db.execSQL("CREATE TABLE IF NOT EXISTS adhit(page varchar(1000), md5 varchar(100), rule varchar(1000), type int, hitcount int)");
    }

    /**
     * Every statement in onCreate uses IF NOT EXISTS, so an upgrade keeps existing tables and rows
     * and only adds missing tables. Column changes would need their own SQL here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
