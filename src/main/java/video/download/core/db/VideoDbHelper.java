/*
 * Opens the download database, version 1, and creates four tables in it. init must run before the
 * helper is constructed: it sets the static path, which is the bare name, or an absolute path
 * under the data directory when external storage is mounted. The constructor reads that path.
 */
package video.download.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.tormetra.publiccode.util.ClipboardHelper;

import java.io.File;

/**
 * 下载库：filedownload、filedownlog、fileLen、videodownload（video.download.db.DownloadDatabase 读写）
 */
public class VideoDbHelper extends SQLiteOpenHelper {
    /**
     * A bare name is resolved by the platform inside the app's own database folder; an absolute
     * path from init is used as it is.
     */
    private static String dbPath = "download.db";

    public VideoDbHelper(Context context) {
        super(context, dbPath, null, 1);
    }

    public static void init(Context context) {
        // Reset first, so calling init again does not join the directory onto an earlier absolute
        // path.
        dbPath = "download.db";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String packageDirName = context.getPackageName();
            // When dataDir is already inside this app's Android/data folder, a fixed folder name
            // is used in place of the package name.
            if (ClipboardHelper.dataDir.contains("/Android/data/" + context.getPackageName())) {
                packageDirName = "packagename";
            }
            File dir = new File(ClipboardHelper.dataDir + packageDirName + File.separator + ".Db");
            // Created before the database is opened, since SQLite does not create missing parent
            // folders.
            dir.mkdirs();
            dbPath = dir.getPath() + File.separator + dbPath;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownload(id INTEGER PRIMARY KEY AUTOINCREMENT, url varchar(1000), "
                + "totalsize int, downloadsize int, filename varchar(500), firsttimestamp long, lasttimestamp long, "
                + "status int, ifpause int, connecttype int, packagename varchar(100), versionname varchar(50), "
                + "versioncode varchar(50), gameid varchar(20), downloadtype int, gamename varchar(100))");
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog(id INTEGER PRIMARY KEY AUTOINCREMENT, downpath varchar(1000), threadid int, downlength int)");
        db.execSQL("CREATE TABLE IF NOT EXISTS fileLen(downpath varchar(1000))");
        db.execSQL("CREATE TABLE IF NOT EXISTS videodownload(id INTEGER PRIMARY KEY AUTOINCREMENT, url varchar(1000), "
                + "filename varchar(500), firsttimestamp long, lasttimestamp long, ifpause int, connecttype int, "
                + "downloadsize int, taskstate int, percent float)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading reruns onCreate; IF NOT EXISTS leaves existing tables and their data alone,
        // adds any missing table, and changes no columns.
        onCreate(db);
    }
}
