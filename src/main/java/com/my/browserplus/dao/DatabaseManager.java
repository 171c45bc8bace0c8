/*
 * Shares one SQLiteDatabase across callers through a process-wide singleton. getDatabase opens the
 * database on demand and counts each opening. close decrements the count and closes the connection
 * only when it reaches zero, so each successful getDatabase should be matched by one close.
 * setHelper replaces the singleton; otherwise getInstance builds one around a DatabaseHelper.
 */
package com.my.browserplus.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.browserplus.BrowserApplication;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
	private final String TAG = DatabaseManager.class.getSimpleName();
	private static DatabaseManager instance;
	private AtomicInteger openCount = new AtomicInteger();
	private SQLiteOpenHelper helper;
	private SQLiteDatabase database;
	
	private DatabaseManager(SQLiteOpenHelper helper){
		this.helper = helper;
	}
	
	public static synchronized void setHelper(SQLiteOpenHelper helper) {
		instance = new DatabaseManager(helper);
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null){ 
			instance = new DatabaseManager(new DatabaseHelper(BrowserApplication.appContext));
		}
		return instance;
	}

	// Reference-counted open; the database is closed when the last user calls close()
	private synchronized SQLiteDatabase openDatabase() {
		// The first user opens the writable database. Later callers reuse it, reopening only if it
		// is still null.
		if (openCount.incrementAndGet() == 1) {
			database = helper.getWritableDatabase();
			helper.getReadableDatabase();
		}else {
			if(database==null){
				database = helper.getWritableDatabase();
			}
		}
		return database;
	}
	
	
	public synchronized void close() {
		if(database != null){
			if (openCount.decrementAndGet() == 0) {
				database.close();
			}
		}
	}
	
	/**
	 * A true result has already counted as an open, so it needs a matching close().
	 */
	public synchronized boolean isDatabaseAvailable(){
		try {
			openDatabase();
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}
	
	/**
	 * Returns null instead of throwing when opening fails.
	 */
	public synchronized SQLiteDatabase getDatabase(){
		try {
			return openDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
}
