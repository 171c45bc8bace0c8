/*
 * Locates and defines the app's SQLite database. A static initializer, and optionally
 * initExternalPath or initPackagePath, set dbPath. When FileUtils reports the SD card mounted, the
 * file lives in a .Db directory on external storage; otherwise SQLiteOpenHelper gets the bare name
 * and places it in the app's default database location. The constructor reads the static dbPath,
 * so any init call must come before a helper is built. onCreate builds five tables at schema
 * version 9, and onUpgrade brings an older file up to that shape.
 */
package com.my.browserplus.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.FileUtils;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Starts as the bare file name. The static block and both init methods turn it into a full
	 * path when storage is mounted, and each init method first resets it to the bare name so the
	 * path is never appended twice.
	 */
	private static String dbPath = "my.browserplus.db";
	private static String packageName = "packagename";
	
	static {
		if(FileUtils.isSdCardMounted()){
			// If the cache directory already sits inside this app's own /Android/data/<package>
			// folder, the literal "packagename" becomes the subdirectory instead of repeating the
			// package name. The path is then cacheDir + "packagename" + "/.Db/my.browserplus.db".
			if(AppConfig.cacheDir.contains("/Android/data/"+BrowserApplication.getInstance().getPackageName())){
				packageName = "packagename";
			}else {
				packageName = BrowserApplication.getInstance().getPackageName();
			}
			// Unlike the init methods, this block only builds the path and does not create the .Db
			// directory.
			dbPath = AppConfig.cacheDir+packageName+ File.separator + ".Db" + File.separator + dbPath;
		}
	}

	public DatabaseHelper(Context context) {
		// Schema version 9: a file stamped with a lower version is passed to onUpgrade when it is
		// opened.
		super(context, dbPath, null, 9);
	}
	
	/**
	 * Puts the database in Downloads/<channelName>/<package>/.Db and creates the directories if
	 * they are absent. With no SD card, dbPath is left as it was.
	 */
	public static void initExternalPath(Context context){
		if(FileUtils.isSdCardMounted()){
			dbPath = "my.browserplus.db";
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator 
					+ AppConfig.channelName  + File.separator + context.getPackageName() + File.separator + ".Db");
			if(!dir.exists()){
				dir.mkdirs();
			}
			dbPath = dir.getPath() + File.separator + dbPath;
		}
	}
	
	/**
	 * Recomputes the same cache-directory path as the static block and also creates the .Db
	 * directory.
	 */
	public static void initPackagePath(Context context){
		if(FileUtils.isSdCardMounted()){
			dbPath = "my.browserplus.db";
			if(AppConfig.cacheDir.contains("/Android/data/"+context.getPackageName())){
				packageName = "packagename";
			}else {
				packageName = context.getPackageName();
			}
			File dir = new File(AppConfig.cacheDir +packageName + File.separator + ".Db" + File.separator);
			if(!dir.exists()){
				dir.mkdirs();
			}
			dbPath = AppConfig.cacheDir +packageName + File.separator + ".Db" + File.separator + dbPath;
		}
	}

	/**
	 * Runs only for a new file and creates every table with its full column set. This includes
	 * record's orderby, filetype and parentfileid, which onUpgrade has to add with ALTER TABLE.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS record (id INTEGER PRIMARY KEY," +
				"  url varchar(100) ,title varchar(100),timestamp long , type int , weight int , orderby long,filetype int,parentfileid long)");
		db.execSQL("CREATE TABLE IF NOT EXISTS lable(id INTEGER PRIMARY KEY, title varchar(100),href varchar(100),img varchar(100),key varchar(100),siteid int,positionid int,statisticid int,color varchar(10))");
		db.execSQL("CREATE TABLE IF NOT EXISTS sug(id INTEGER PRIMARY KEY, title varchar(100),url varchar(200))");
		db.execSQL("CREATE TABLE IF NOT EXISTS modifyqueue(timestamp long PRIMARY KEY, isdel int default 0)");
		db.execSQL("CREATE TABLE IF NOT EXISTS script(id INTEGER PRIMARY KEY, " +
				"downloadid int , title varchar(100),domain varchar(100),switchtype int,jshtml varchar(500),addfrom int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change runs the whole sequence. CREATE TABLE IF NOT EXISTS leaves existing
		// tables untouched, so those steps cost nothing on a current file.
		if(oldVersion != newVersion){
			db.execSQL("CREATE TABLE IF NOT EXISTS record (id INTEGER PRIMARY KEY,  url varchar(100) ,title varchar(100),timestamp long , type int , weight int)");
			db.execSQL("CREATE TABLE IF NOT EXISTS sug(id INTEGER PRIMARY KEY, title varchar(100),url varchar(200))");
			db.execSQL("CREATE TABLE IF NOT EXISTS lable(id INTEGER PRIMARY KEY, title varchar(100),href varchar(100),img varchar(100),key varchar(100),siteid int,positionid int,statisticid int,color varchar(10))");
			// Each ALTER group has its own try because adding a column that already exists throws.
			// A failure is logged and the later groups still run, but the statements after the
			// failing one in the same group are skipped.
			try {
				db.execSQL("ALTER TABLE lable ADD positionid int default 3");
				db.execSQL("ALTER TABLE lable ADD statisticid int default 0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE record ADD orderby long default 0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE record ADD filetype int default 0");
				db.execSQL("ALTER TABLE record ADD parentfileid long default 0");
				// Back-fills orderby from timestamp for type 2 rows that still hold the default 0,
				// so those rows take their creation time as their sort key.
				db.execSQL("update record set orderby = timestamp where type = 2 and orderby = 0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS modifyqueue(timestamp long PRIMARY KEY, isdel int default 0)");
			} catch (Exception e) {
				e.printStackTrace();
			}			
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS script(id INTEGER PRIMARY KEY, " +
						"downloadid int ,title varchar(100),domain varchar(100),switchtype int,jshtml varchar(500),addfrom int)");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks at the file named by the current static dbPath.
	 */
	public boolean dbFileExists(){
		File dbFile =  new File(dbPath);
		return dbFile.exists();
	}
}
