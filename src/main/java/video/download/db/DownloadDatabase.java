/*
 * Keeps download bookkeeping in a caller-supplied SQLite database across four tables: filedownload
 * holds one row per file download keyed by url, filedownlog holds per-thread byte counts keyed by
 * downpath and threadid, videodownload holds one row per video task keyed by url, and fileLen is
 * only ever cleared here. Writers such as saveDownload, updateDownloadProgress, saveDownloadLogs
 * and saveVideoTask fill these rows, and the readers rebuild DownloadEntity, VideoTaskItem and log
 * entity objects from them; getUnfinishedDownloads sums the filedownlog lengths of a url to give
 * that download its progress. Most public methods are synchronized on the instance, so calls
 * through one instance run one at a time, but updateDownloadFileName and updateVideoFileName are
 * not. Most methods catch exceptions and answer with a partial list, a default value or false,
 * while insertVideoTasks, insertDownloadLogs and insertDownloadedFiles let SQL errors reach the
 * caller.
 */
package video.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.publiccode.util.ClipboardHelper;
import com.tormetra.publiccode.util.RemoteSettings;
import com.media.cache.model.VideoTaskItem;
import com.tc.lib.entity.DownloadEntity;
import com.tc.lib.entity.FileDownLogEntity;
import com.tc.lib.entity.FileDownloadedEntity;

import video.download.app.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存下载的信息 
 *
 */
public class DownloadDatabase {
    /**
     * Log tag passed to AppLogger when a query or update fails.
     */
    private final String tag = DownloadDatabase.class.getSimpleName();

	/**
	 * Every query and update goes through this handle; it is stored as given and never opened or
	 * closed here, and only some methods check it for null.
	 */
	private SQLiteDatabase database;
	/**
	 * Only used when saveDownload inserts a new row, as the first argument to
	 * RemoteSettings.uploadFile.
	 */
	private Context context;
	
	public DownloadDatabase(SQLiteDatabase database,Context context){
		this.database = database;
		this.context = context;
	}
	
	/**
	 * 获取每条线程已经下载的文件长度
	 */
	public synchronized Map<Integer, Integer> getDownloadLengths(String path){
		// Maps threadid to downlength for one downpath; if two rows share a threadid, the row read
		// later overwrites the earlier one. For rows (0,100) and (1,250) the result is {0=100,
		// 1=250}, and a path with no rows gives an empty map.
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery(
					"select threadid, downlength from filedownlog where downpath=?",
					new String[] { path });
			while (cursor.moveToNext())
			{
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
			return data;
		}
		catch (Exception e)
		{
			// A failure partway through returns whatever pairs were read before it, so the map may
			// be partial rather than empty.
			return data;
		}
		finally
		{
			// Closing here covers both the normal and the exception return.
			if (cursor != null)
				cursor.close();
		}
		
	}
	public synchronized ArrayList<VideoTaskItem> getCompletedVideoTasks () {
		// Collects videodownload rows whose taskstate is 5, newest lasttimestamp first; each row
		// becomes a VideoTaskItem built from its url and the constant 1.
		ArrayList<VideoTaskItem> tasks = new ArrayList<VideoTaskItem>();
		Cursor cursor = null;
		
		try
		{
		cursor = database.rawQuery(
					"select * from videodownload where taskstate = 5 order by lasttimestamp desc",null);
			while (cursor.moveToNext())
			{
				String  url = cursor.getString(cursor.getColumnIndex("url"));
				String  fileName = cursor.getString(cursor.getColumnIndex("filename"));
				long firstTimestamp = cursor.getLong(cursor.getColumnIndex("firsttimestamp"));
				long lastTimestamp = cursor.getLong(cursor.getColumnIndex("lasttimestamp"));
				int downloadSize = cursor.getInt(cursor.getColumnIndex("downloadsize"));
				int isPause = cursor.getInt(cursor.getColumnIndex("ifpause"));
				int connectType = cursor.getInt(cursor.getColumnIndex("connecttype"));
				int taskState = cursor.getInt(cursor.getColumnIndex("taskstate"));
				float percent = cursor.getFloat(cursor.getColumnIndex("percent"));

				VideoTaskItem item = new VideoTaskItem(url,1);
				item.setFileName(fileName);
				item.setDownloadSize(downloadSize);
				item.setFirstTimestamp(firstTimestamp);;
				// The lasttimestamp column is carried as the item's download time; saveVideoTask
				// and insertVideoTasks write it back from getDownloadTime.
				item.setDownloadTime(lastTimestamp);
				item.setIfPause(isPause);
				item.setConnectType(connectType);
				item.setTaskState(taskState);
				item.setPercent(percent);
				tasks.add(item);
			}
			return tasks;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On failure the items read before the error are returned.
			return tasks;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		
	}
	
	/**
	 * 删除下载任务信息
	 */
	public synchronized boolean deleteDownload(DownloadEntity entity){
		// This delete has its own try so that a failure on filedownload does not stop the log and
		// fileLen cleanup below; the return value reflects only the second block.
		try
		{
			database.execSQL("delete from filedownload where url = ?", new Object[]{entity.Url});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// Both cleanup deletes share one try, so if the filedownlog delete throws, fileLen is
			// left untouched and false is returned.
			database.execSQL("delete from filedownlog where downpath=?", new Object[] {entity.Url });
			database.execSQL("delete from fileLen where downpath=?", new Object[]{entity.Url});
			return true;
		}
		catch (Exception e)
		{
			AppLogger.log(tag, e.toString());
		}
		return false;	
	}
	
	public synchronized int getDownloadId(DownloadEntity entity){
		Cursor cursor = null;
		// Stays 0 when no filedownload row has this url or when the query fails.
		int id = 0;
		try
		{
			cursor = database.rawQuery("select * from filedownload where url=?",
					new String[] { entity.Url});
			if (cursor.getCount() > 0)
			{
				// With several rows for the same url, the id comes from the last row in cursor
				// order.
				cursor.moveToLast();
				id = cursor.getInt(cursor.getColumnIndex("id"));
			}
		}
		catch (Exception e)
		{
			return id;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		
		return id;
	}
	
	public synchronized void saveVideoTask (VideoTaskItem item) {
		Cursor cursor = null;
		try{
			// Upserts a video task by url: an existing row is updated in place, otherwise a new
			// row is inserted.
			cursor = database.rawQuery("select * from videodownload where url=?",new String[]{item.getUrl()});
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();	
				// Both branches stamp firsttimestamp with the current time and take lasttimestamp
				// from the item's download time; percent is written by neither branch, only by
				// updateVideoProgress and insertVideoTasks.
				database.execSQL("update videodownload set " +
						"filename =?,firsttimestamp =?,ifpause=?,connecttype=?," +
						"downloadsize = ?,taskstate = ?,lasttimestamp =? " +
						"where url=?", 
						new Object[]{item.getFileName(),System.currentTimeMillis(),item.getIfPause(),item.getConnectType(),
						item.getDownloadSize(),item.getTaskState(),item.getDownloadTime(),item.getUrl()});
			}
			else{
				database.execSQL("insert into videodownload" +
						"(url,filename,firsttimestamp,ifpause,connecttype,downloadsize,taskstate,lasttimestamp) values(?,?,?,?,?,?,?,?) " ,
						new Object[]{item.getUrl(),item.getFileName(),System.currentTimeMillis(),item.getIfPause(),item.getConnectType(),
						item.getDownloadSize(),item.getTaskState(),item.getDownloadTime()});
			}	
		}catch(Exception e){
			// Errors are swallowed here, so the caller cannot tell whether the row was written.
			e.toString();
		}finally{
			if (cursor != null)
				cursor.close();
		}
		
	}
	
	/**
	 * 根据下载服务获取已经下载的文件
	 */
	public synchronized ArrayList<DownloadEntity> getDownloadsByType (int service) {
		// Reads every filedownload row with status 1005, newest lasttimestamp first, and keeps
		// only those whose downloadtype equals service; the filter runs in Java after each row is
		// parsed.
		ArrayList<DownloadEntity> downloads = new ArrayList<DownloadEntity>();
		
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery("select * from filedownload where status=1005 order by lasttimestamp desc", null);
			while (cursor.moveToNext())
			{
				DownloadEntity entity = new DownloadEntity();
				entity.Notifiid = cursor.getInt(cursor.getColumnIndex("id"));
				entity.Url = cursor.getString(cursor.getColumnIndex("url"));
				// Rows whose url begins with ClipboardHelper.searchUrl are skipped before the
				// remaining columns are read; a null url throws here, and the catch then returns
				// only the entities gathered before it.
				if(entity.Url.startsWith(ClipboardHelper.searchUrl))
				{
					continue;
				}
				entity.FileName = cursor.getString(cursor.getColumnIndex("filename"));
				entity.totalSize = cursor.getInt(cursor.getColumnIndex("totalsize"));
				entity.firstTimestamp = cursor.getLong(cursor.getColumnIndex("firsttimestamp"));
				entity.lastTimestamp = cursor.getLong(cursor.getColumnIndex("lasttimestamp"));
				entity.state = cursor.getInt(cursor.getColumnIndex("status"));
				entity.packgeName = cursor.getString(cursor.getColumnIndex("packagename"));
				// gameid is read as text: null becomes 0, "42" becomes 42, and non-numeric text
				// makes parseInt throw, which ends the loop and returns the rows already gathered.
				String idStr = cursor.getString(cursor.getColumnIndex("gameid"));
				if (idStr == null) {
					entity.id = 0;
				} else {
					entity.id = Integer.parseInt(idStr);
				}
				
				String gameName = cursor.getString(cursor.getColumnIndex("gamename"));
				// A null gamename is turned into an empty string so callers never see null here.
				if (gameName == null) {
					gameName = "";
				}
				entity.gameName = gameName;
				
				entity.versionName = cursor.getString(cursor.getColumnIndex("versionname"));
				entity.versionCode = cursor.getString(cursor.getColumnIndex("versioncode"));
				entity.downloadType = cursor.getInt(cursor.getColumnIndex("downloadtype"));
				if (service == entity.downloadType) {
					downloads.add(entity);
				}
			}
		}
		catch (Exception e)
		{
			AppLogger.log(tag, e.toString());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return downloads;
	}

	
	public synchronized ArrayList<FileDownLogEntity> getDownloadLogs() {
		// Returns every filedownlog row, unfiltered and in no set order, one entity per thread
		// row; insertDownloadLogs uses it to find downpaths already stored.
		ArrayList<FileDownLogEntity> downlogs = new ArrayList<FileDownLogEntity>();
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery(
					"select downpath, threadid, downlength from filedownlog", null);
			while (cursor.moveToNext())
			{
				FileDownLogEntity entity = new FileDownLogEntity();
				String  downpath = cursor.getString(cursor.getColumnIndex("downpath"));
				int threadid = cursor.getInt(cursor.getColumnIndex("threadid"));
				int downlength = cursor.getInt(cursor.getColumnIndex("downlength"));
				entity.setDownpath(downpath);
				entity.setDownlength(downlength);
				entity.setThreadid(threadid);
				downlogs.add(entity);
			}
		}
		catch (Exception e)
		{
			return downlogs;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		
		return downlogs;
	}
	
	/**
	* @Title: getDownloadedFiles
	* @Description: 
	*     获取所有已经下载的文件表信息，表名filedownload
	*/ 
	public synchronized ArrayList<FileDownloadedEntity> getDownloadedFiles() {
		// Returns every filedownload row regardless of status; insertDownloadedFiles uses it to
		// find urls already stored.
		ArrayList<FileDownloadedEntity> downfiles = new ArrayList<FileDownloadedEntity>();
		
		
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery(
					"select * from filedownload ", null);
			while (cursor.moveToNext())
			{
				FileDownloadedEntity data = new FileDownloadedEntity();
				String  url = cursor.getString(cursor.getColumnIndex("url"));
				int totalsize = cursor.getInt(cursor.getColumnIndex("totalsize"));
				int downloadsize = cursor.getInt(cursor.getColumnIndex("downloadsize"));
				String  filename = cursor.getString(cursor.getColumnIndex("filename"));
				long firsttimestamp = cursor.getLong(cursor.getColumnIndex("firsttimestamp"));
				long lasttimestamp = cursor.getLong(cursor.getColumnIndex("lasttimestamp"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int ifpause = cursor.getInt(cursor.getColumnIndex("ifpause"));
				int connecttype = cursor.getInt(cursor.getColumnIndex("connecttype"));
				int downloadtype = cursor.getInt(cursor.getColumnIndex("downloadtype"));
				String packagename = cursor.getString(cursor.getColumnIndex("packagename"));
				String versionname = cursor.getString(cursor.getColumnIndex("versionname"));
				String versioncode = cursor.getString(cursor.getColumnIndex("versioncode"));
				String gameid = cursor.getString(cursor.getColumnIndex("gameid"));
				String gamename = cursor.getString(cursor.getColumnIndex("gamename"));
				
				data.setUrl(url);
				data.setTotalsize(totalsize);
				data.setDownloadsize(downloadsize);
				data.setFilename(filename);
				data.setFirsttimestamp(firsttimestamp);
				data.setLasttimestamp(lasttimestamp);
				data.setStatus(status);
				data.setIfpause(ifpause);	
				data.setConnecttype(connecttype);
				data.setDownloadtype(downloadtype);
				data.setPackagename(packagename);
				data.setVersionname(versionname);
				data.setVersioncode(versioncode);
				// Same conversions as the other readers: null gameid becomes 0 and null gamename
				// becomes an empty string, while non-numeric gameid text throws and cuts the list
				// short.
				data.setGameid(gameid == null ? 0 : Integer.parseInt(gameid));
				data.setGamename(gamename == null ? "" : gamename);
				downfiles.add(data);
			}
		}
		catch (Exception e)
		{
			AppLogger.log(tag, e.toString());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		
		return downfiles;
	}
	
	/**
	 * Renames by url without taking the instance lock; true means execSQL finished, even if no row
	 * matched, and false means a null handle or an SQL error.
	 */
	public boolean updateDownloadFileName(String url,String fileName) {
		 SQLiteDatabase database = this.database;
		 if(database != null) {
			 try {
				 database.execSQL("update filedownload set filename = ? where url = ?",
						 new Object[] {fileName,url});
				 return true;
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		
		return false;
	}
	
     public synchronized boolean updateVideoPauseState(int ifPause,String url,Boolean isWifiOnlyNetWork) {
		
		// connectType is 0 when isWifiOnlyNetWork is true and 1 otherwise; a null Boolean throws
		// NullPointerException on unboxing, before the try.
		int connectType = 0;
		if(!isWifiOnlyNetWork){ 
			connectType = 1;
		}
          SQLiteDatabase database = this.database;
		// With a null handle nothing is written and the method still returns true; false comes
		// only from an SQL error.
		if(database != null)
		{
			try {
				database.execSQL("update videodownload set ifpause=?,connecttype=? where url=?", 
						new Object[]{ifPause,connectType,url});
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	
	}
	
	
	
	public synchronized int getVideoTaskState(String url) {

		// Stays -2 when no row matches the url; if several rows match, the state of the last one
		// read is returned, and on failure the last value read before the error.
		int taskState = -2; //默认任务不存在
		 Cursor cursor = null;
		 
		try{
		cursor = database.rawQuery("select * from videodownload where url = ?",new String[]{url});
			while (cursor.moveToNext()) {
				taskState = cursor.getInt(cursor.getColumnIndex("taskstate"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null)
				cursor.close();
		}
		return taskState;
	}
	
	public synchronized boolean updateDownloadPauseState(int ifPause,String url,Boolean isWifiOnlyNetWork) {

        // Same mapping as for video tasks: 0 for a wifi-only network, 1 otherwise, written to
        // filedownload together with ifpause.
        int connectType = 0;
		if(!isWifiOnlyNetWork){ 
			connectType = 1;
		}
        SQLiteDatabase database = this.database;
		// A null handle yields true without writing; only an SQL error returns false.
		if(database != null) {
			try { 
				database.execSQL("update filedownload set ifpause=?,connecttype=? where url=?", 
						new Object[]{ifPause,connectType,url});
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}		
		return true;
	}
	
	/**
	 * Renames the video task by url without taking the instance lock; true even when no row
	 * matched.
	 */
	public boolean updateVideoFileName(String url,String fileName) {
		
		SQLiteDatabase database = this.database;

		if(database != null) {
			try {
				database.execSQL("update videodownload set filename = ? where url = ?",
						 new Object[] {fileName,url});
				 return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		 
	
		return false;
	}
	
	
	public synchronized int saveDownload(DownloadEntity entity){
		Cursor cursor = null;
		int id = 0;
		try
		{
			// Upserts a file download by url and returns its row id, or 0 if the write or id
			// lookup fails.
			cursor = database.rawQuery("select * from filedownload where url=?",
					new String[] { entity.Url});
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				id = cursor.getInt(cursor.getColumnIndex("id"));
				// An existing row gets status forced to 1004 and firsttimestamp reset to now;
				// downloadsize and lasttimestamp are left for updateDownloadProgress, and gameid
				// is written as the text form of entity.id.
				database.execSQL("update filedownload set " +
						"totalsize=?,filename=?,firsttimestamp=?,status=?,ifpause=?,connecttype=?,packagename=?,versionname=?,versioncode=?,gameid=?,downloadtype=?,gamename =? " +
						"where url=?", 
						new Object[]{entity.totalSize,entity.FileName,System.currentTimeMillis(),1004,entity.ifPause,entity.connectType,
						entity.packgeName,entity.versionName,entity.versionCode,"" + entity.id,
						entity.downloadType, entity.gameName, entity.Url});
			}
			else
			{
				// A new row is inserted with status 1004 and the current time as firsttimestamp;
				// gameid is bound as an int here rather than as text.
				database.execSQL("insert into filedownload" +
						"(url,totalsize,filename,firsttimestamp,status,ifpause,connecttype,packagename,versionname,versioncode,gameid,downloadtype,gamename) values(?,?,?,?,?,?,?,?,?,?,?,?,?) " ,
						new Object[]{entity.Url,entity.totalSize,entity.FileName,System.currentTimeMillis(),1004,entity.ifPause,entity.connectType,
						entity.packgeName,entity.versionName,entity.versionCode,entity.id,entity.downloadType, entity.gameName});
			
				// The id is read back with a second query because execSQL returns no generated
				// key.
				cursor = database.rawQuery("select id from filedownload where url=?",
						new String[] { entity.Url});
				if (cursor.moveToFirst()) {
					id = cursor.getInt(cursor.getColumnIndex("id"));
				}
				// Called only for newly inserted rows, not when an existing url is updated.
				RemoteSettings.uploadFile(context, entity.Url, entity.FileName);
			}
		}
		catch (Exception e)
		{
			e.toString();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		
		return id;
	}
	
	/**
	 *   更新下载进度到数据库
	 */
	public synchronized boolean updateDownloadProgress(DownloadEntity entity){
		try
		{
			// When totalSize is -1, the stored totalsize is set to the current downloadSize
			// instead, so downloadSize 5000 writes 5000 to both columns; otherwise each column
			// gets its own value.
			if (entity.totalSize == -1) {
				database.execSQL("update filedownload set " +
						"status = ?,lasttimestamp=?,downloadsize=?,totalsize=? where url = ?",
						new Object[] {
						entity.state,System.currentTimeMillis(),entity.downloadSize,entity.downloadSize,entity.Url});
			} else {
				database.execSQL("update filedownload set " +
						"status = ?,lasttimestamp=?,downloadsize=?,totalsize=? where url = ?",
						new Object[] {
						entity.state,System.currentTimeMillis(),entity.downloadSize,entity.totalSize,entity.Url});
			}
			
			// True means the update ran, even if no row had this url.
			return true;
		}
		catch (Exception e)
		{
			AppLogger.log(tag, e.toString());
		}
		return false;
	}
	
	/**
	* @Description: 
	*   获取已经下载但未完成任务，表名filedownload  
	 * @param downloadtype 下载类型，3 表示全部
	*/ 
	public synchronized ArrayList<DownloadEntity> getUnfinishedDownloads(int downloadtype)
	{
		ArrayList<DownloadEntity> downloadFiles = new ArrayList<DownloadEntity>();
		
		Cursor cursor = null;
		Cursor c = null;
		try
		{
			// Reads filedownload rows whose status is not 1005, oldest id first, and rebuilds each
			// as a DownloadEntity.
			cursor = database.rawQuery("select * from filedownload where status!=1005 order by id asc",
					null);
			while (cursor.moveToNext())
			{
				DownloadEntity fileDownloadEntity = new DownloadEntity();
				fileDownloadEntity.Notifiid = cursor.getInt(cursor.getColumnIndex("id"));
				fileDownloadEntity.Url = cursor.getString(cursor.getColumnIndex("url"));
				fileDownloadEntity.FileName = cursor.getString(cursor.getColumnIndex("filename"));
				fileDownloadEntity.totalSize = cursor.getInt(cursor.getColumnIndex("totalsize"));
				fileDownloadEntity.packgeName = cursor.getString(cursor.getColumnIndex("packagename"));
				fileDownloadEntity.versionName = cursor.getString(cursor.getColumnIndex("versionname"));
				fileDownloadEntity.versionCode = cursor.getString(cursor.getColumnIndex("versioncode"));
				String gameName = cursor.getString(cursor.getColumnIndex("gamename"));
				if (gameName == null) {
					gameName = "";
				}
				fileDownloadEntity.gameName = gameName;
				
				String gameId = cursor.getString(cursor.getColumnIndex("gameid"));
				if (gameId == null) {
					fileDownloadEntity.id = 0;
				} else {
					fileDownloadEntity.id = Integer.parseInt(gameId);
				}
				fileDownloadEntity.downloadType = cursor.getInt(cursor.getColumnIndex("downloadtype"));
				fileDownloadEntity.firstTimestamp = cursor.getLong(cursor.getColumnIndex("firsttimestamp"));
				fileDownloadEntity.lastTimestamp = cursor.getLong(cursor.getColumnIndex("lasttimestamp"));
				fileDownloadEntity.state = cursor.getInt(cursor.getColumnIndex("status"));
				fileDownloadEntity.ifPause = cursor.getInt(cursor.getColumnIndex("ifpause"));
				fileDownloadEntity.connectType = cursor.getInt(cursor.getColumnIndex("connecttype"));
				
				//表名为filedownlog
				c = database.rawQuery("select downlength from filedownlog where downpath=?",
						new String[] { fileDownloadEntity.Url});
				// Thread rows of 100, 200 and 300 sum to a downloadSize of 600; a url with no log
				// rows gets 0.
				int downloadSizess = 0;
				while (c.moveToNext()) {
					downloadSizess += c.getInt(c.getColumnIndex("downlength"));
				}
				fileDownloadEntity.downloadSize = downloadSizess;
				
				// A downloadtype of 3 keeps every row; any other value keeps only rows with that
				// exact type.
				if (downloadtype == 3
						|| downloadtype == fileDownloadEntity.downloadType) {
					downloadFiles.add(fileDownloadEntity);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (c != null)
				c.close();
		}
		return downloadFiles;
	}
	
	/**
	* @Description: 将数据库中尚未存在的视频下载任务插入，表名 videodownload 
	 * @param items 
	*/ 
	public synchronized void insertVideoTasks(List<VideoTaskItem> items) {
		// Loads every stored task so incoming items whose url already exists can be dropped before
		// inserting.
		List<VideoTaskItem> tasks = getAllVideoTasks();
		
		// Walks backwards so removing index i never shifts indices still to be visited; for three
		// items, removing index 2 and then 1 leaves index 0 in place. The caller's list is
		// modified, and duplicates within items itself are not filtered.
		for(int i = items.size() - 1; i >= 0; i --) {
			for(int j = 0; j < tasks.size(); j++) {
				if(tasks.get(j).getUrl().equals(items.get(i).getUrl())){
					items.remove(i);
					break;
				}
			}
		}
		
		for(int i = 0; i < items.size();i++) {
			VideoTaskItem item = items.get(i);
			// Unlike saveVideoTask, this insert keeps the item's own first timestamp and also
			// writes percent; an SQL error stops the loop and propagates, leaving earlier inserts
			// in place.
			database.execSQL("insert into videodownload" +
					"(url,filename,firsttimestamp,ifpause,connecttype,downloadsize,taskstate,lasttimestamp,percent) values(?,?,?,?,?,?,?,?,?) " ,
					new Object[]{item.getUrl(),item.getFileName(),item.getFirstTimestamp(),item.getIfPause(),item.getConnectType(),
					item.getDownloadSize(),item.getTaskState(),item.getDownloadTime(),item.getPercent()});
		}
	}

	/**
	* @Description: 根据下载地址，删除已经下载数据，两张数据库表 filedownlog  fileLen
	 * @param path 
	*/ 
	public synchronized void deleteDownloadLogs(String path) {
		try
		{
			// Errors are ignored; if this delete throws, the fileLen delete is not attempted.
			database.execSQL("delete from filedownlog where downpath=?",
					new Object[] { path });
			database.execSQL("delete from fileLen where downpath=?", new Object[]{path});
		}
		catch (Exception e)
		{
		}
	
	}
	
	public synchronized ArrayList<VideoTaskItem> getUnfinishedVideoTasks() {
		ArrayList<VideoTaskItem> tasks = new ArrayList<VideoTaskItem>();
		Cursor cursor = null;
		try{
		   // Selects tasks whose taskstate is not 5, oldest id first; under SQL comparison rules a
		   // row with a null taskstate matches neither this query nor the taskstate = 5 query.
		   cursor = database.rawQuery("select * from videodownload where taskstate != 5 order by id asc",null);
		while(cursor.moveToNext()){
			String  url = cursor.getString(cursor.getColumnIndex("url"));
			String  fileName = cursor.getString(cursor.getColumnIndex("filename"));
			long firstTimestamp = cursor.getLong(cursor.getColumnIndex("firsttimestamp"));
			long lastTimestamp = cursor.getLong(cursor.getColumnIndex("lasttimestamp"));
			int downloadSize = cursor.getInt(cursor.getColumnIndex("downloadsize"));
			int isPause = cursor.getInt(cursor.getColumnIndex("ifpause"));
			int connectType = cursor.getInt(cursor.getColumnIndex("connecttype"));
			int taskState = cursor.getInt(cursor.getColumnIndex("taskstate"));
			float percent = cursor.getFloat(cursor.getColumnIndex("percent"));

			VideoTaskItem item = new VideoTaskItem(url,1);
			item.setFileName(fileName);
			item.setDownloadSize(downloadSize);
			item.setFirstTimestamp(firstTimestamp);;
			item.setDownloadTime(lastTimestamp);
			item.setIfPause(isPause);
			item.setConnectType(connectType);
			item.setTaskState(taskState);
			item.setPercent(percent);
			tasks.add(item);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null)
				cursor.close();
		}
		return tasks;
	}
	
	/**
	* @Description: 
	*      将数据库中尚未存在的下载记录插入数据库，表名 filedownlog 
	 * @param downlogs 
	*/ 
	public synchronized void insertDownloadLogs(List<FileDownLogEntity> downlogs)
	{
		// Compares on downpath only, so any path with at least one stored thread row drops every
		// incoming entry for that path, including thread ids not yet stored.
		List<FileDownLogEntity> downlogs2DB = getDownloadLogs();
		
		// Backward loop for the same reason as in insertVideoTasks; the caller's list loses the
		// matched entries.
		for(int i = downlogs.size() - 1; i >= 0; i--) {
			for(int j = 0; j  < downlogs2DB.size(); j++){
				if(downlogs2DB.get(j).getDownpath().equals(downlogs.get(i).getDownpath())){
					downlogs.remove(i);
					break;
				}
			}
		}
		
		for (int i =0; i < downlogs.size(); i++)
		{
			FileDownLogEntity downlog = downlogs.get(i);
			// Insert errors propagate, leaving the rows already inserted in place.
			database.execSQL("insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
					new Object[] { downlog.getDownpath(), downlog.getThreadid(),
							downlog.getDownlength() });
		}
	}
	
	/**
	 * Inserts one filedownlog row per map entry for downloadURL; it only inserts, so existing rows
	 * for the same path and thread are not replaced, and later progress goes through
	 * updateDownloadLog.
	 */
	public synchronized void saveDownloadLogs(String downloadURL, Map<Integer, Integer> map) {
		try
		{
			database.beginTransaction();
			try
			{
			for (Map.Entry<Integer, Integer> entry : map.entrySet())
			{
				database.execSQL("insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
						new Object[] { downloadURL, entry.getKey(), entry.getValue() });
			}
			// Reached only if every insert succeeded, so endTransaction commits all rows or rolls
			// back all of them.
			database.setTransactionSuccessful();
			}
			finally
			{
			// Runs even when an insert throws, so the transaction is always closed before the
			// outer catch logs the error.
			database.endTransaction();
			}
		}
		catch (Exception e)
		{
			AppLogger.log(tag, e.toString());
		}
		
	}
	
	/**
	* @Description: 
	*    获取视频下载任务表里的所有VideoTaskItem,表名为 videodownload
	*/ 
	public synchronized ArrayList<VideoTaskItem> getAllVideoTasks() {
		// Returns every videodownload row in no set order; insertVideoTasks relies on it to find
		// existing urls.
		ArrayList<VideoTaskItem> tasks = new ArrayList<VideoTaskItem>();
		Cursor cursor = null;
		try{
		   cursor = database.rawQuery("select * from videodownload",null);
		while(cursor.moveToNext()){
				String  url = cursor.getString(cursor.getColumnIndex("url"));
				int downloadSize = cursor.getInt(cursor.getColumnIndex("downloadsize"));
				String  fileName = cursor.getString(cursor.getColumnIndex("filename"));	
				int ifPause = cursor.getInt(cursor.getColumnIndex("ifpause"));
				int connectType = cursor.getInt(cursor.getColumnIndex("connecttype"));					
				long firstTimestamp = cursor.getLong(cursor.getColumnIndex("firsttimestamp"));
				long lastTimestamp = cursor.getLong(cursor.getColumnIndex("lasttimestamp"));
				int taskState = cursor.getInt(cursor.getColumnIndex("taskstate"));
				float percent = cursor.getFloat(cursor.getColumnIndex("percent"));
				VideoTaskItem item = new VideoTaskItem(url,1);
				item.setFileName(fileName);
				item.setDownloadSize(downloadSize);
				item.setFirstTimestamp(firstTimestamp);
				item.setDownloadTime(lastTimestamp);
				item.setIfPause(ifPause);
				item.setConnectType(connectType);
				item.setTaskState(taskState);
				item.setPercent(percent);
				tasks.add(item);
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null)
				cursor.close();
		}
		
		
		return tasks;
	}
	
    public synchronized boolean deleteVideoTask(VideoTaskItem item){
	try{
			// Deletes every row with this url and returns true even when none matched.
			database.execSQL("delete from videodownload where url = ?", new Object[]{item.getUrl()});
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
    
    /**
     * Only updates an existing (downpath, threadid) row; if saveDownloadLogs never inserted it,
     * nothing is written, and errors are ignored without any return value.
     */
    public synchronized void updateDownloadLog(String downloadURL, int threadId, int downPosition){
    	
    	SQLiteDatabase database = this.database;
    	if(database != null)
    	{
    		try {
				database.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?",
						new Object[] { downPosition, downloadURL, threadId });
			} catch (Exception e) {
			}
    		
    	}
    	
    	
    }
	
	/**
	* @Description: 
	*    将文件下载信息保存在数据库，表名为filedownload
	 * @param downloadedFiles 
	*/ 
	public synchronized void insertDownloadedFiles(List<FileDownloadedEntity> downloadedFiles)
	{	
		// Loads every stored file row so incoming entities whose url already exists are dropped
		// first; the caller's list is modified, backwards for the same index reason as above.
		List<FileDownloadedEntity> downlogs2DB = getDownloadedFiles();
		
		for(int i = downloadedFiles.size() - 1; i >= 0; i--) {
			for(int j = 0; j  < downlogs2DB.size(); j++){
				if(downlogs2DB.get(j).getUrl().equals(downloadedFiles.get(i).getUrl())){
					downloadedFiles.remove(i);
					break;
				}
			}
		}
		
		for (int i =0; i < downloadedFiles.size(); i++) {
			FileDownloadedEntity file = downloadedFiles.get(i);
		
			// Unlike saveDownload, this insert keeps the entity's own status, downloadsize and
			// both timestamps; an SQL error propagates and stops the remaining inserts.
			database.execSQL("insert into filedownload" +
					"(url,totalsize,downloadsize,filename,firsttimestamp,lasttimestamp,status,ifpause,connecttype,packagename,versionname,versioncode,gameid,downloadtype,gamename) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) " ,
					new Object[]{file.getUrl(),file.getTotalsize(),file.getDownloadsize(),file.getFilename(),
					file.getFirsttimestamp(),file.getLasttimestamp(),file.getStatus(),file.getIfpause(),
					file.getConnecttype(),file.getPackagename(),file.getVersionname(),file.getVersioncode(),file.getGameid(),file.getDownloadtype(),file.getGamename()});
			
		}
	
	
	}
	// 更新进度和时间
	public synchronized boolean updateVideoProgress(VideoTaskItem item) {
        // Writes downloadsize, percent and taskstate from the item and stamps lasttimestamp with
        // the current time; a null handle returns true without writing, and an SQL error returns
        // false.
        SQLiteDatabase database = this.database;
		if(database != null) {
			try {
				database.execSQL("update videodownload set downloadsize=?,percent=?,taskstate=?,lasttimestamp=? where url=?", 
						new Object[]{item.getDownloadSize(),item.getPercent(),item.getTaskState(),System.currentTimeMillis(),item.getUrl()});
				 return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

}
