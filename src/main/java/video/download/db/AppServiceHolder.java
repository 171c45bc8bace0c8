/*
 * Holds one SQLiteOpenHelper for the download database. getInstance creates it lazily from
 * VideoDbHelper, and setDbHelper replaces it outright, so later callers get the new helper.
 * getDatabase returns a writable database, or null if opening throws.
 */
package video.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import video.download.core.db.VideoDbHelper;

/**
 * 持有当前存储路径下的下载库
 */
public class AppServiceHolder {
    private static AppServiceHolder instance;
    private final SQLiteOpenHelper helper;

    private AppServiceHolder(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void setDbHelper(VideoDbHelper helper) {
        instance = new AppServiceHolder(helper);
    }

    public static synchronized AppServiceHolder getInstance(Context context) {
        if (instance == null) {
            instance = new AppServiceHolder(new VideoDbHelper(context));
        }
        return instance;
    }

    public static SQLiteOpenHelper getHelper(Context context) {
        // Not synchronized itself, but it goes through the synchronized getInstance.
        return getInstance(context).helper;
    }

    public synchronized SQLiteDatabase getDatabase() {
        try {
            return helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
