/*
 * Wraps one shared SQLiteDatabase with read and write methods over five tables: record (rows of
 * type 1 and type 2, with folders and orders for type 2), sug (search suggestions), lable (tiles
 * grouped by positionid), script (scripts, including the rules stored with addfrom 9) and
 * modifyqueue (timestamps with an isdel flag). Every public method is synchronized on the DAO
 * instance, and several call one another inside that lock, which Java's reentrant monitors allow.
 * Type 2 edits made through this class record the row's timestamp in modifyqueue, isdel 0 for a
 * change and 1 for a removal, and the queue is read back by getPendingTimestamps and
 * getDeletedTimestamps, merged by mergeModifyQueue and emptied by clearModifyQueue. The insertNew*
 * methods and insertScripts first drop incoming items that match a stored row, then write the
 * rest. Most methods catch any exception and log or print it, so callers see failure only as a
 * false result or a short or empty list.
 */
package com.my.browserplus.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.bookmark.BookDao;
import com.tormetra.publiccode.noveltranscode.bookmark.DatabaseHelper;
import com.my.browserplus.entity.ChapterEntity2;
import com.my.browserplus.entity.ItemEntity;
import com.my.browserplus.entity.ModifyQueueArrEntity;
import com.my.browserplus.entity.ScriptEntity;
import com.my.browserplus.utils.BookmarkSyncManager;
import com.my.browserplus.utils.HotSite;
import com.my.browserplus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * BrowserDao 操作数据库
 */
public class BrowserDao {
    /**
     * Tag sent with each caught exception's text to LogUtil.logEvent; it is the simple class name,
     * so log lines group under one tag.
     */
    private final String logTag = BrowserDao.class.getSimpleName();
    /**
     * Handle used by every query and write in this class; nothing here opens or closes it, so the
     * caller owns its lifecycle and must keep it open while the DAO is in use.
     */
    private SQLiteDatabase database;
    /**
     * Used only by countRecentVisits, to reach the book database through DatabaseHelper and build
     * a BookDao there.
     */
    private Context context;

    /**
     * Stores both references as given, without checks; no query runs until a method is called.
     */
    public BrowserDao(SQLiteDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    private synchronized void replaceModifyQueue(long timestamp, int isdel) {
        try {
            // Both values are bound as parameters; the callers in this class pass isdel 0 for a
            // changed row and 1 for a removed one, and mergeModifyQueue passes through whatever
            // the incoming entry holds.
            database.execSQL("replace into modifyqueue (timestamp, isdel) values(?,?)", new Object[]{timestamp, isdel});
        } catch (Exception e) {
            // The failure is only logged and the method returns normally, so callers such as
            // deleteFavorite carry on as if the queue row was written.
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    /**
     * 将数据存入本地modifyqueue表
     *
     * @param timestamp
     */
    private synchronized void addModifyQueue(long timestamp) {
        // Marks the timestamp as changed with isdel 0, the set that getPendingTimestamps later
        // returns.
        replaceModifyQueue(timestamp, 0);
    }

    /**
     * 將記錄存入數據庫中
     *
     * @param entity
     */
    public synchronized boolean saveRecord(UrlEntity entity, boolean isFromSync) {
        try {
            // Type 1 rows first lose any earlier type 1 row with the same URL, so history keeps
            // one row per URL; type 2 rows that do not come from a sync get a fresh order value
            // and a queue entry, while sync rows skip both and are written as received. Any other
            // type goes straight to the insert.
            if (entity.getType() == 1) {
                //存入本地浏览记录,相同url只保留最新的一条
                deleteHistoryRecord(entity);
            } else if (entity.getType() == 2) {
                //存入同步需要处理数据
                if (isFromSync == false) {
                    // nextOrder receives this DAO, the constant 3 and the entity's parent folder
                    // id; only a positive result replaces orderby, so zero or a negative value
                    // keeps whatever orderby the entity already carried.
                    long orderby = BookmarkSyncManager.nextOrder(this, 3, entity.getParentfileid());
                    if (orderby > 0) {
                        entity.setOrderby(orderby);
                    }
                    // Queued before the row is written; replaceModifyQueue catches its own errors,
                    // so a failed queue write does not stop the insert below.
                    addModifyQueue(entity.getTimestamp());
                }
            }
            // The eight columns line up with the eight values in order; weight, orderby, filetype
            // and parentfileid are written as the entity holds them for every type, including the
            // orderby set just above.
            database.execSQL("replace into record (title,url,timestamp,type,weight,orderby,filetype,parentfileid) values(?,?,?,?,?,?,?,?)",
                    new Object[]{entity.getTitle(), entity.getUrl(), entity.getTimestamp(), entity.getType(), entity.getWeight(), entity.getOrderby(), entity.getFiletype(), entity.getParentfileid()});
            return true;
        } catch (Exception e) {
            // Any exception from the delete, the order lookup or this statement ends up here and
            // the method returns false; the queue entry written earlier is not undone.
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 将搜索建议存入数据库中
     *
     * @param titlesJson
     * @param urlsJson
     */
    public synchronized void saveSuggestions(JSONArray titlesJson, JSONArray urlsJson) {
        // Titles and URLs are paired by index, with the loop length taken from titlesJson; for
        // example titles ["a","b"] with URLs ["x","y"] give two rows (a,x) and (b,y).
        try {
            // Started inside the try, so even a failure here reaches the finally, which ends the
            // transaction only when one is actually open.
            database.beginTransaction();
            // One compiled statement is reused for every row, rebinding both parameters on each
            // pass instead of parsing the SQL again.
            SQLiteStatement stmt = database
                    .compileStatement("replace into sug (title,url) values(?,?)");
            for (int i = 0; i < titlesJson.length(); i++) {
                stmt.bindString(1, titlesJson.optString(i));
                // optString does not throw for an index past the end of urlsJson, so a shorter URL
                // array still inserts rows using optString's default for the missing URLs.
                stmt.bindString(2, urlsJson.optString(i));
                stmt.executeInsert();
            }
            // Reached only after every insert ran; endTransaction in the finally then commits,
            // while an exception skips this line and all rows of the batch roll back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // inTransaction keeps endTransaction from being called when beginTransaction never
            // succeeded, which would otherwise throw from the finally.
            if (null != database && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * 将标签数据存入数据库中
     */
    public synchronized void saveLabels(JSONArray titleJson, JSONArray urlJson,
                                        JSONArray imgJson, int position, JSONArray statisticIdJson) {
        // Unlike saveSuggestions, the transaction begins before the try, so an exception from
        // beginTransaction reaches the caller instead of being printed.
        database.beginTransaction();
        try {
            // Parameter positions are 1 title, 2 href, 3 img, 4 positionid, 5 statisticid; the
            // key, siteid and color columns are not part of this insert.
            SQLiteStatement stmt = database.compileStatement("replace into lable (title,href,img,positionid,statisticid) values(?,?,?,?,?)");
            for (int i = 0; i < titleJson.length(); i++) {
                stmt.bindString(1, titleJson.optString(i));
                stmt.bindString(2, urlJson.optString(i));
                // With imgJson null, parameter 3 is never bound on this statement, so every row's
                // img is written as NULL.
                if (imgJson != null) {
                    stmt.bindString(3, imgJson.optString(i));
                }
                // Every row of one call gets the same positionid, so a batch always belongs to a
                // single position.
                stmt.bindLong(4, position);
                // optInt yields 0 for a missing or non-numeric entry, so a statisticIdJson shorter
                // than titleJson writes 0 for the extra rows; a null statisticIdJson throws here,
                // is printed, and the whole batch rolls back.
                stmt.bindLong(5, statisticIdJson.optInt(i));// statisticid
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != database && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * <p/>
     * 更新插件
     *
     * @param scriptEntity
     * @param id
     */
    public synchronized void updateScript(ScriptEntity scriptEntity, int id) {
        // Only title, domain and jshtml of the row with this id are overwritten; switchtype,
        // downloadid and addfrom keep their stored values, and an unknown id updates nothing
        // without error.
        try {
            String title = scriptEntity.getTitle();
            String domain = scriptEntity.getDomain();
            String jshtml = scriptEntity.getJshtml();
            database.execSQL("update script set title=?,domain=?,jshtml=? where id = ? ",
                    new Object[]{title, domain, jshtml, id});
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    /**
     * <P>
     * 更新下载次数
     *
     * @param jshtml
     * @return
     */
    public synchronized boolean incrementDownloadId(String jshtml) {
        try {
            // Adds one to downloadid of every row whose jshtml equals the argument, so two
            // matching rows holding 4 and 7 become 5 and 8.
            database.execSQL("update script set downloadid=downloadid+1 where jshtml=?", new Object[]{jshtml});
            // True only means the statement ran; it is also returned when no row matched.
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * <P>
     * 更新脚本开关类型
     */
    public synchronized void updateScriptSwitchById(int switchType, int id) {
        try {
            // Changes one row by id; getEnabledScripts and getScriptsByDomain with isEnablesOnly
            // true later pick rows by switchtype 1.
            database.execSQL("update script set switchtype=? where id = ? ", new Object[]{switchType, id});
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    /**
     * <P>
     * 根据domain更新脚本开关
     *
     * @param domain
     * @param switchtype
     * @return
     */
    public synchronized boolean updateSwitchByDomain(String domain,
                                                     int switchtype) {
        try {
            // Limited to addfrom 9 rows of that exact domain, the set read by getGroupedScripts
            // and getScriptsByDomain, so one call switches a whole domain group at once.
            database.execSQL("update script set switchtype=? where addfrom=9 and domain=?",
                    new Object[]{switchtype, domain});
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * <P>
     * 删除script表中的数据
     *
     * @param id
     * @return
     */
    public synchronized boolean deleteScript(int id) {
        try {
            // The int id is appended to the SQL text, so the statement stays numeric; true is
            // returned whether or not a row with that id existed.
            database.execSQL("delete from script where id = " + id);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * <P>
     * 根据 downloadId删除下载的local脚本
     *
     * @param downloadid
     * @return
     */
    public synchronized boolean deleteScriptByDownloadId(int downloadid) {
        try {
            // Only addfrom 1 rows are removed, the same set getDownloadedScripts returns; other
            // rows with the same downloadid stay.
            database.execSQL("delete from script where addfrom = 1 and downloadid = " + downloadid);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * <P>
     * 根据指定的righthref删除记录
     *
     * @param righthref
     * @return
     */
    public synchronized boolean deleteLabelByHref(String righthref) {
        try {
            // Restricted to positionid 2, the rows getTopLabels and saveTopLabel use, so the same
            // href stored under another position is kept.
            database.execSQL("delete from lable where href=? and positionid = 2", new Object[]{righthref});
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public synchronized void deleteHistoryRecord(UrlEntity entity) {
        try {
            // Removes every type 1 row with this URL; saveRecord calls it before writing a new
            // type 1 row so only the newest visit of a URL remains, and type 2 rows with that URL
            // are untouched.
            database.execSQL("delete from record where url = ? and type = 1",
                    new Object[]{entity.getUrl()});
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    /**
     * 增量更新书签
     *
     * @param entitys
     */
    public synchronized void insertNewRecords(List<UrlEntity> entitys) {
        //去重功能
        List<UrlEntity> latestEntitys = getAllRecords();
        // Walks the incoming list backwards so remove(i) never shifts an index still to be
        // visited; an item is dropped when any stored row has the same URL and type, e.g. stored
        // (a.com,1) with incoming [(a.com,1),(a.com,2)] leaves only (a.com,2). The caller's list
        // is changed in place, and two equal incoming items are both kept because they are
        // compared only with stored rows.
        for (int i = entitys.size() - 1; i >= 0; i--) {
            for (int j = 0; j < latestEntitys.size(); j++) {
                // A stored row with a null URL makes equals throw here, and this method has no
                // catch, so the exception reaches the caller before anything is written.
                if (latestEntitys.get(j).getUrl().equals(entitys.get(i).getUrl())
                        && latestEntitys.get(j).getType() == entitys.get(i).getType()) {
                    entitys.remove(i);
                    break;
                }
            }
        }

        // Survivors are written one statement at a time with no transaction and no catch; an
        // exception stops the loop and leaves the earlier rows in place. Unlike saveRecord, no
        // modifyqueue row is added.
        for (int i = 0; i < entitys.size(); i++) {
            UrlEntity entity = entitys.get(i);
            database.execSQL("replace into record (title,url,timestamp,type,weight,orderby,filetype,parentfileid) values(?,?,?,?,?,?,?,?)",
                    new Object[]{entity.getTitle(), entity.getUrl(), entity.getTimestamp(), entity.getType(), entity.getWeight(), entity.getOrderby(), entity.getFiletype(), entity.getParentfileid()});
        }

    }

    /**
     * 根据url删除同步数据
     *
     * @param entity
     */
    public synchronized void deleteFavorite(UrlEntity entity) {
        try {
            //向modifyqueue表中增加isdel表示删除了一条数据
            database.execSQL("delete from record where type = 2 and  url = ?", new Object[]{entity.getUrl()});
            // The queue row uses the entity's timestamp with isdel 1 and is written even when no
            // row matched the URL; it is skipped only if the delete itself throws.
            replaceModifyQueue(entity.getTimestamp(), 1);
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    /**
     * 查询并按照域名分组脚本表数据
     *
     * @return
     */
    public synchronized List<ScriptEntity> getGroupedScripts() {
        List<ScriptEntity> scriptEntitys = new ArrayList<>();
        // Grouping by domain and switchtype turns one domain into one entry per switch state, e.g.
        // three enabled and one disabled rule for the same domain give two entries with rulecount
        // 3 and 1. title is not grouped, so SQLite fills it from one row of each group.
        String sql = "select domain, title, switchtype, count(1) as rulecount from script where addfrom=9 group by domain, switchtype";
        try {
            // An exception while reading skips close and the catch, and the method returns the
            // entries built so far.
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ScriptEntity scriptEntity = new ScriptEntity();
                String title = cursor
                        .getString(cursor
                                .getColumnIndex("title"));
                String domain = cursor.getString(cursor
                                .getColumnIndex("domain"));
                int switchtype = cursor
                        .getInt(cursor.getColumnIndex("switchtype"));
                int rulecount = cursor.getInt(cursor.getColumnIndex("rulecount"));
                scriptEntity.setTitle(title);
                scriptEntity.setRulecount(rulecount);
                scriptEntity.setDomain(domain);
                scriptEntity.setSwitchtype(switchtype);
                scriptEntitys.add(scriptEntity);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
        return scriptEntitys;
    }

    /**
     * 增量更新脚本
     *
     * @param scripts
     */
    public synchronized void insertScripts(List<ScriptEntity> scripts) {
        //去重功能
        List<ScriptEntity> latestScripts = getAllScripts();
        // Same backward removal as insertNewRecords, matching on domain and jshtml; insertScript
        // then checks hasScript per row, so an incoming list holding the same pair twice still
        // ends with a single stored row.
        for (int i = scripts.size() - 1; i >= 0; i--) {
            for (int j = 0; j < latestScripts.size(); j++) {
                // A stored row with a null domain or jshtml throws from equals here, and the
                // exception is not caught in this method.
                if (latestScripts.get(j).getDomain().equals(scripts.get(i).getDomain())
                        && latestScripts.get(j).getJshtml().equals(scripts.get(i).getJshtml())) {
                    scripts.remove(i);
                    break;
                }
            }
        }

        for (int i = 0; i < scripts.size(); i++) {
            insertScript(scripts.get(i));
        }
    }

    /**
     * 根据指定根域名查询符合要求的广告过滤规则
     *
     * @param rootDomain
     * @param isEnablesOnly
     * @return
     */
    public synchronized List<ScriptEntity> getScriptsByDomain(
            String rootDomain, boolean isEnablesOnly) {
        List<ScriptEntity> scriptEntitys = new ArrayList<>();
        String sql = null;
        // isEnablesOnly true adds switchtype=1; the domain is compared by equality only, so the
        // argument must match the stored domain text exactly.
        if (isEnablesOnly == true) {
            sql = "select id, jshtml,title from script where addfrom=9 and switchtype=1 and domain=?";
        } else {
            sql = "select id, jshtml,title from script where addfrom=9 and domain=?";
        }
        try {
            // Only id, jshtml and title are read, so the other ScriptEntity fields keep whatever
            // the entity's constructor sets.
            Cursor cursor = database.rawQuery(sql, new String[]{rootDomain});
            while (cursor.moveToNext()) {
                ScriptEntity scriptEntity = new ScriptEntity();
                String jshtml = cursor.getString(cursor
                        .getColumnIndex("jshtml"));
                String title = cursor
                        .getString(cursor
                                .getColumnIndex("title"));
                int id = cursor.getInt(cursor
                        .getColumnIndex("id"));
                scriptEntity.setJshtml(jshtml);
                scriptEntity.setTitle(title);
                scriptEntity.setId(id);
                scriptEntitys.add(scriptEntity);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
        return scriptEntitys;
    }

    /**
     * 获取modifyqueue表中的所有数据
     *
     * @return
     */
    public synchronized ArrayList<ModifyQueueArrEntity> getModifyQueue() {
        // Returns the rows in the order the query yields them; a failure returns the entries read
        // before it, or an empty list.
        ArrayList<ModifyQueueArrEntity> modifys = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery(
                    "select timestamp, isdel from modifyqueue", null);
            while (cursor.moveToNext()) {
                ModifyQueueArrEntity modify = new ModifyQueueArrEntity();
                long timestamp = cursor
                        .getLong(cursor.getColumnIndex("timestamp"));

                int isdel = cursor.getInt(cursor.getColumnIndex("isdel"));
                modify.setTimestamp(timestamp);
                modify.setIsdel(isdel);
                modifys.add(modify);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
        return modifys;
    }

    /**
     * 合并同步modifyqueue表，根据timestamp去重
     *
     * @param modifys
     */
    public synchronized void mergeModifyQueue(List<ModifyQueueArrEntity> modifys) {
        //去重功能
        ArrayList<ModifyQueueArrEntity> localQueues = getModifyQueue();
        // Incoming entries whose timestamp already exists locally are removed from the caller's
        // list whatever their isdel, so a local value is never overwritten: local {100:0} with
        // incoming [{100:1},{200:1}] writes only {200:1}.
        for (int i = modifys.size() - 1; i >= 0; i--) {
            for (int j = 0; j < localQueues.size(); j++) {
                if (localQueues.get(j).getTimestamp() == modifys.get(i).getTimestamp()) {
                    modifys.remove(i);
                    break;
                }
            }
        }

        // Each survivor is written through replaceModifyQueue, so a failed row is only logged and
        // the remaining rows are still tried.
        for (int i = 0; i < modifys.size(); i++) {
            ModifyQueueArrEntity entity = modifys.get(i);
            replaceModifyQueue(entity.getTimestamp(), entity.getIsdel());
        }

    }

    /**
     * 获取modifyqueue表中所有需要删除的数据的timestamp
     *
     * @return
     */
    public synchronized String getDeletedTimestamps() {
        // Builds a comma-separated list with a comma after every value, trailing one included:
        // timestamps 100 and 200 give "100,200,". With no deleted rows, or on a failed query, the
        // initial value is returned.
        String result = "";
        try {
            Cursor cursor = database.rawQuery(
                    "select timestamp from modifyqueue where isdel=1", null);
            while (cursor.moveToNext()) {
                long timestamp = cursor.getLong(cursor
                        .getColumnIndex("timestamp"));
                result = result + timestamp + ",";
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
        return result;
    }

    /**
     * 获取modifyqueue表中所有修改的数据的timestamp
     *
     * @return
     */
    public synchronized long[] getPendingTimestamps() {
        // Starts as a zero-length array so that a failed query still returns a non-null result.
        long[] result = new long[0];
        try {
            Cursor cursor = database.rawQuery(
                    "select timestamp from modifyqueue where isdel=0", null);
            // The array is sized from getCount before any row is read, so it holds exactly one
            // slot per isdel 0 row, e.g. three rows give a length-3 array filled in query order.
            int count = cursor.getCount();
            result = new long[count];
            int i = 0;
            while (cursor.moveToNext()) {
                long timestamp = cursor.getLong(cursor
                        .getColumnIndex("timestamp"));
                result[i++] = timestamp;
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
        return result;
    }

    /**
     * 获取插件
     *
     * @param isAll true=获取所有数据,false=排除addfrom=9的数据
     * @return
     */
    public synchronized List<ScriptEntity> getScripts(boolean isAll) {
        Cursor cursor;
        List<ScriptEntity> scripts = new ArrayList<>();
        try {

            // isAll false excludes addfrom 9 rows; both branches read the same seven columns, and
            // a column missing from the result makes the read fail into the catch.
            if (isAll == true) {
                cursor = database.rawQuery("select * from script", null);
            } else {
                cursor = database.rawQuery("select * from script where addfrom<>9", null);
            }

            while (cursor.moveToNext()) {
                ScriptEntity script = new ScriptEntity();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int downloadid = cursor
                        .getInt(cursor.getColumnIndex("downloadid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String domain = cursor
                        .getString(cursor.getColumnIndex("domain"));
                int switchtype = cursor.getInt(cursor
                        .getColumnIndex("switchtype"));
                String jshtml = cursor.getString(cursor.getColumnIndex("jshtml"));
                int addfrom = cursor.getInt(cursor.getColumnIndex("addfrom"));
                script.setId(id);
                script.setDownloadid(downloadid);
                script.setTitle(title);
                script.setDomain(domain);
                script.setSwitchtype(switchtype);
                script.setJshtml(jshtml);
                script.setAddfrom(addfrom);
                scripts.add(script);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
        return scripts;

    }

    /**
     * 获取已开启且addfrom不为9的插件
     *
     * @return
     */
    public synchronized List<ScriptEntity> getEnabledScripts() {
        List<ScriptEntity> scripts = new ArrayList<>();
        try {
            // Same column mapping as getScripts, limited to switchtype 1 and any addfrom other
            // than 9; enabled addfrom 9 rows are read instead by getScriptsByDomain with
            // isEnablesOnly true.
            Cursor cursor = database.rawQuery("select * from script where switchtype = 1 and addfrom<>9", null);
            while (cursor.moveToNext()) {
                ScriptEntity script = new ScriptEntity();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int downloadid = cursor
                        .getInt(cursor.getColumnIndex("downloadid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String domain = cursor
                        .getString(cursor.getColumnIndex("domain"));
                int switchtype = cursor.getInt(cursor
                        .getColumnIndex("switchtype"));
                String jshtml = cursor.getString(cursor.getColumnIndex("jshtml"));
                int addfrom = cursor.getInt(cursor.getColumnIndex("addfrom"));
                script.setId(id);
                script.setDownloadid(downloadid);
                script.setTitle(title);
                script.setDomain(domain);
                script.setSwitchtype(switchtype);
                script.setJshtml(jshtml);
                script.setAddfrom(addfrom);
                scripts.add(script);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
        return scripts;
    }

    /**
     * 获取下载的插件(addfrom=1)
     *
     * @return
     */
    public synchronized List<ScriptEntity> getDownloadedScripts() {
        List<ScriptEntity> scripts = new ArrayList<>();
        try {
            // Same mapping as getScripts, restricted to addfrom 1, the rows
            // deleteScriptByDownloadId can remove.
            Cursor cursor = database.rawQuery("select * from script where addfrom = 1 ", null);
            while (cursor.moveToNext()) {
                ScriptEntity script = new ScriptEntity();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int downloadid = cursor
                        .getInt(cursor.getColumnIndex("downloadid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String domain = cursor
                        .getString(cursor.getColumnIndex("domain"));
                int switchtype = cursor.getInt(cursor
                        .getColumnIndex("switchtype"));
                String jshtml = cursor.getString(cursor.getColumnIndex("jshtml"));
                int addfrom = cursor.getInt(cursor.getColumnIndex("addfrom"));
                script.setId(id);
                script.setDownloadid(downloadid);
                script.setTitle(title);
                script.setDomain(domain);
                script.setSwitchtype(switchtype);
                script.setJshtml(jshtml);
                script.setAddfrom(addfrom);
                scripts.add(script);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
        return scripts;
    }


    /**
     * Reads every sug row with no order clause; title becomes the label and URL the code, and
     * insertNewSuggestions compares on that code.
     */
    public synchronized List<ItemEntity> getSuggestions() {
        List<ItemEntity> suggestions = new ArrayList<ItemEntity>();
        try {
            Cursor cursor = database.rawQuery("select title,url from sug",
                    null);
            while (cursor.moveToNext()) {
                ItemEntity item = new ItemEntity();
                String title = cursor
                        .getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                item.setLabel(title);
                item.setCode(url);
                suggestions.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
        return suggestions;
    }

    public synchronized List<ItemEntity> searchSuggestions(String q) {
        List<ItemEntity> suggestions = new ArrayList<ItemEntity>();
        int max = 6;
        int i = 0;
        try {
            // Only the URL column is matched, not the title, and q is inserted into the LIKE
            // pattern as is, so any % or _ inside it also acts as a wildcard; results come oldest
            // id first.
            Cursor cursor = database.rawQuery(
                    "select title,url from sug where url like ? order by id asc",
                    new String[]{"%" + q + "%"});
            // moveToNext runs before the cap is tested, so the cursor steps once more before the
            // loop ends; with eight matches, six items come back.
            while (cursor.moveToNext() && i < max) {
                i++;
                ItemEntity item = new ItemEntity();
                String title = cursor
                        .getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                item.setLabel(title);
                item.setCode(url);
                // Count is set to 0 on every item here, while getSuggestions leaves it unset.
                item.setCount(0);
                suggestions.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());

        }
        return suggestions;

    }

    /**
     * 查询所有浏览记录和书签
     *
     * @return 浏览记录集合
     */
    public synchronized ArrayList<UrlEntity> getAllRecords() {
        ArrayList<UrlEntity> localBrowseMark = new ArrayList<UrlEntity>();
        // Every record row of both types is read with no filter and no order; insertNewRecords
        // uses this full list as its dedupe source.
        String sql = "select title,url,timestamp,type,weight,filetype,orderby,parentfileid from record";

        try {
            Cursor cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                UrlEntity entity = new UrlEntity();
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                long time = cursor.getLong(cursor.getColumnIndex("timestamp"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int weight = cursor.getInt(cursor.getColumnIndex("weight"));
                int filetype = cursor.getInt(cursor.getColumnIndex("filetype"));
                long orderby = cursor.getLong(cursor.getColumnIndex("orderby"));
                long parentfileid = cursor.getLong(cursor.getColumnIndex("parentfileid"));
                entity.setTitle(title);
                entity.setUrl(url);
                entity.setTimestamp(time);
                entity.setType(type);
                entity.setWeight(weight);
                entity.setFiletype(filetype);
                entity.setOrderby(orderby);
                entity.setParentfileid(parentfileid);
                localBrowseMark.add(entity);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }

        return localBrowseMark;
    }

    /**
     * 查询所有标签数据
     *
     * @return
     */
    public synchronized ArrayList<ChapterEntity2> getAllLabels() {
        ArrayList<ChapterEntity2> lables = new ArrayList<ChapterEntity2>();
        try {
            // Columns map to fields as id to order, title to hash, href to content, img to tag,
            // key to chapterUrl, siteid to pageIndex, positionid to fileSize, statisticid to
            // wordCount and color to chapterName; insertNewLabels and saveTopLabel write the same
            // fields back into the same columns.
            Cursor cursor = database.rawQuery("select * from lable",
                    null);
            while (cursor.moveToNext()) {
                ChapterEntity2 lable = new ChapterEntity2();
                int order = cursor.getInt(cursor.getColumnIndex("id"));// 排序ID
                String hash = cursor.getString(cursor.getColumnIndex("title"));// 标题
                String content = cursor
                        .getString(cursor.getColumnIndex("href"));// 链接
                String tag = cursor.getString(cursor.getColumnIndex("img"));// 图片地址
                String chapterUrl = cursor
                        .getString(cursor.getColumnIndex("key"));
                int pageIndex = cursor.getInt(cursor.getColumnIndex("siteid"));
                int fileSize = cursor.getInt(cursor
                        .getColumnIndex("positionid"));
                int wordCount = cursor.getInt(cursor
                        .getColumnIndex("statisticid"));
                String chapterName = cursor.getString(cursor
                        .getColumnIndex("color"));
                lable.setOrder(order);
                lable.setHash(hash);
                lable.setTag(tag);
                lable.setContent(content);
                lable.setChapterUrl(chapterUrl);
                lable.setPageIndex(pageIndex);
                lable.setFileSize(fileSize);
                lable.setWordCount(wordCount);
                lable.setChapterName(chapterName);
                lables.add(lable);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lables;
    }

    /**
     * 查询positionid为2的标签数据
     *
     * @return
     */
    public synchronized ArrayList<ChapterEntity2> getTopLabels() {
        ArrayList<ChapterEntity2> lables = new ArrayList<ChapterEntity2>();
        try {
            // Uses the getAllLabels mapping except that positionid is not copied into fileSize,
            // since the filter already fixes it at 2.
            Cursor cursor = database.rawQuery("select * from lable where positionid = 2",
                    null);
            while (cursor.moveToNext()) {
                ChapterEntity2 lable = new ChapterEntity2();
                int order = cursor.getInt(cursor.getColumnIndex("id"));
                String hash = cursor.getString(cursor.getColumnIndex("title"));
                String content = cursor
                        .getString(cursor.getColumnIndex("href"));
                String tag = cursor.getString(cursor.getColumnIndex("img"));
                String chapterUrl = cursor
                        .getString(cursor.getColumnIndex("key"));
                int pageIndex = cursor.getInt(cursor.getColumnIndex("siteid"));
                int wordCount = cursor.getInt(cursor
                        .getColumnIndex("statisticid"));
                String chapterName = cursor.getString(cursor
                        .getColumnIndex("color"));
                lable.setOrder(order);
                lable.setHash(hash);
                lable.setTag(tag);
                lable.setContent(content);
                lable.setChapterUrl(chapterUrl);
                lable.setPageIndex(pageIndex);
                lable.setWordCount(wordCount);
                lable.setChapterName(chapterName);
                lables.add(lable);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lables;
    }

    public synchronized List<ScriptEntity> getAllScripts() {
        // Includes addfrom 9 rows; insertScripts dedupes against this full set.
        return getScripts(true);
    }

    public synchronized boolean hasScript(String domain, String jshtml) {
        boolean result = false;
        try {
            // Any matching row sets the flag; an exception leaves it false, so a failed check
            // reads as absent and insertScript goes on to write.
            Cursor cursor = database
                    .rawQuery(
                            "select id from script where domain=? and jshtml=?",
                            new String[]{domain, jshtml});
            while (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 增量更新标签数据
     *
     * @param dropLabels 标签集合
     */
    public synchronized void insertNewLabels(List<ChapterEntity2> dropLabels) {

        // Drops incoming labels whose title (hash) and positionid (fileSize) both match a stored
        // row, so one title can exist once per position: stored (News,2) with incoming
        // [(News,2),(News,1)] writes only (News,1). The caller's list is changed in place.
        ArrayList<ChapterEntity2> latestLabels = getAllLabels();
        for (int i = dropLabels.size() - 1; i >= 0; i--) {
            for (int j = 0; j < latestLabels.size(); j++) {
                if (latestLabels.get(j).getHash().equals(dropLabels.get(i).getHash())
                        && latestLabels.get(j).getFileSize() == dropLabels.get(i).getFileSize()) {
                    dropLabels.remove(i);
                    break;
                }
            }
        }

        // id is not among the written columns, and the writes run without a transaction or catch,
        // so an exception stops the loop after the earlier rows are stored.
        for (int i = 0; i < dropLabels.size(); i++) {
            ChapterEntity2 label = dropLabels.get(i);
            database.execSQL(
                    "replace into lable (title,href,img,key,siteid,positionid,statisticid,color) values(?,?,?,?,?,?,?,?)",
                    new Object[]{label.getHash(), label.getContent(),
                            label.getTag(), label.getChapterUrl(),
                            label.getPageIndex(), label.getFileSize(),
                            label.getWordCount(), label.getChapterName()});
        }
    }

    /**
     * 插入positionid为2的标签
     *
     * @param label
     * @return 是否插入成功
     */
    public synchronized boolean saveTopLabel(ChapterEntity2 label) {
        try {
            // positionid is written as 2 whatever the label's fileSize holds; all other columns
            // come from the label as in insertNewLabels.
            database.execSQL(
                    "replace into lable (title,href,img,key,siteid,positionid,statisticid,color) values(?,?,?,?,?,?,?,?)",
                    new Object[]{label.getHash(), label.getContent(),
                            label.getTag(), label.getChapterUrl(),
                            label.getPageIndex(), 2,
                            label.getWordCount(), label.getChapterName()});
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 根据key更新positionid为2的标签
     *
     * @return 是否更新成功
     */
    public synchronized boolean updateLabel(String title, String href, String img, String key, int statisticId) {
        try {
            // Matches rows by key within positionid 2; key, siteid and color keep their values,
            // and true is returned even when no row matched.
            database.execSQL("update lable set title=?,href=?,img=?,statisticid =? where key=?and positionid=?",
                    new Object[]{title, href, img, statisticId, key, 2});
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 根据指定天数统计本地浏览记录数量
     *
     * @param i
     * @return
     */
    public synchronized int countRecentLocalRecords(int i) {
        int count = 0;
        // The 24L makes the whole product long, so large day counts do not overflow int; for i = 7
        // the cutoff is now minus 604,800,000 ms and only type 1 rows at or after it are counted.
        long time = System.currentTimeMillis() - i * 24L * 60 * 60 * 1000;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select count(1) from record where type=1 and timestamp>=" + time, null);
            // count(1) always returns one row, so moveToFirst succeeds and getInt(0) reads 0 when
            // nothing matches.
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 根据指定天数统计收藏夹/网址的章节书签
     *
     * @param i
     * @return
     */
    public synchronized int countRecentVisits(int i) {

        int count = 0;
        String sql = "select count(1) from record where type=2 and filetype=0 and timestamp>=";
        // Same cutoff as countRecentLocalRecords, counting type 2 rows with filetype 0, so the
        // filetype 1 rows listed by getFolderRecords are left out.
        long time = System.currentTimeMillis() - i * 24L * 60 * 60 * 1000;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql + time, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        //加上书籍数据库中的统计数量
        BookDao bookdb_dao = new BookDao(DatabaseHelper.getInstance(context).getDatabase(), context);
        // The book-side count comes from a BookDao built fresh on each call over DatabaseHelper's
        // database, and any exception it throws is not caught here, unlike the query above.
        count += bookdb_dao.countRecentRecords(i);
        return count;
    }

    /**
     * 查询用户书签,按排序值和时间倒序
     *
     * @return
     */
    public synchronized ArrayList<UrlEntity> getHistoryRecords() {
        ArrayList<UrlEntity> localBrowseMark = new ArrayList<UrlEntity>();
        // Reads type 2 rows of every filetype, one per URL through group by, sorted by orderby and
        // then timestamp, both descending; when URLs repeat, SQLite takes the other columns from
        // one row of the group.
        String sql = "select title,url,timestamp,filetype,orderby,parentfileid from record where type = 2 group by url order by orderby desc, timestamp desc";

        try {
            Cursor cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                UrlEntity entity = new UrlEntity();
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                long time = cursor.getLong(cursor.getColumnIndex("timestamp"));
                // The filetype column goes into the entity's filetype; the entity's type field is
                // not set by this method.
                int type = cursor.getInt(cursor.getColumnIndex("filetype"));
                long orderby = cursor.getLong(cursor.getColumnIndex("orderby"));
                long parentfileid = cursor.getLong(cursor.getColumnIndex("parentfileid"));
                entity.setTitle(title);
                entity.setUrl(url);
                entity.setTimestamp(time);
                entity.setFiletype(type);
                entity.setOrderby(orderby);
                entity.setParentfileid(parentfileid);
                localBrowseMark.add(entity);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }

        return localBrowseMark;
    }

    /**
     * 获取文件夹记录
     *
     * @return
     */
    public synchronized ArrayList<UrlEntity> getFolderRecords() {
        ArrayList<UrlEntity> localBrowseMark = new ArrayList<UrlEntity>();
        // Only title and timestamp are copied, so url, orderby and parentfileid stay at the
        // entity's defaults for these filetype 1 rows.
        String sql = "select title,timestamp from record where type = 2 and filetype = 1 group by url order by orderby desc, timestamp desc";

        try {
            Cursor cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                UrlEntity entity = new UrlEntity();
                String title = cursor.getString(cursor.getColumnIndex("title"));
                long time = cursor.getLong(cursor.getColumnIndex("timestamp"));
                entity.setTitle(title);
                entity.setTimestamp(time);
                localBrowseMark.add(entity);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }

        return localBrowseMark;
    }

    /**
     * 根据parentfileid查询书签
     *
     * @return
     */
    public synchronized ArrayList<UrlEntity> getRecordsByParentId(long parentfileid) {
        ArrayList<UrlEntity> localBrowseMark = new ArrayList<UrlEntity>();
        String sql = "select title,url,timestamp,filetype,orderby,parentfileid from record where type = 2 and parentfileid = ? group by url order by orderby desc, timestamp desc";

        try {
            // The parent id is bound as its decimal text; grouping and order match
            // getHistoryRecords.
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(parentfileid)});

            while (cursor.moveToNext()) {
                UrlEntity entity = new UrlEntity();
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                long time = cursor.getLong(cursor.getColumnIndex("timestamp"));
                int type = cursor.getInt(cursor.getColumnIndex("filetype"));
                long orderby = cursor.getLong(cursor.getColumnIndex("orderby"));
                long fileid = cursor.getLong(cursor.getColumnIndex("parentfileid"));
                entity.setTitle(title);
                entity.setUrl(url);
                entity.setTimestamp(time);
                entity.setFiletype(type);
                entity.setOrderby(orderby);
                entity.setParentfileid(fileid);
                localBrowseMark.add(entity);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }

        return localBrowseMark;
    }

    /**
     * 获取最近访问的100条url
     *
     * @return
     */
    public synchronized ArrayList<UrlEntity> getRecentLocalRecords() {
        ArrayList<UrlEntity> localBrowseMark = new ArrayList<UrlEntity>();
        // limit 0,100 means offset 0 and at most 100 rows, one per URL after grouping, newest
        // first.
        String sql = "select title,url from record where type = 1 group by url order by timestamp desc limit 0,100";

        try {
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                UrlEntity entity = new UrlEntity();
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                entity.setTitle(title);
                entity.setUrl(url);
                localBrowseMark.add(entity);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }

        return localBrowseMark;
    }

    /**
     * 获取包含指定字符串的匹配url集合
     *
     * @param keyword 指定字符串
     * @return
     */
    public synchronized ArrayList<UrlEntity> searchRecords(String keyword) {
        ArrayList<UrlEntity> localBrowseMark = new ArrayList<UrlEntity>();
        // Matches the keyword in URL or title across both types and returns at most 50 rows; desc
        // applies only to timestamp, so rows sort by weight ascending and then newest first. The
        // keyword is placed in the pattern as is, so % and _ act as wildcards.
        String sql = "select title,url from record where url like ? or title like ? group by url order by weight,timestamp desc limit 0,50  ";

        try {
            Cursor cursor = database.rawQuery(sql, new String[]{"%" + keyword + "%", "%" + keyword + "%"});
            while (cursor.moveToNext()) {
                UrlEntity entity = new UrlEntity();
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                entity.setTitle(title);
                entity.setUrl(url);
                localBrowseMark.add(entity);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }

        return localBrowseMark;
    }

    /**
     * 删除本地浏览数据
     *
     * @param type 1.本地浏览记录;2.用户书签
     */
    public synchronized void deleteRecordsByType(int type) {
        try {
            // No modifyqueue row is written here, even for type 2, unlike deleteFavorite and
            // deleteRecordsByTimestamp.
            database.execSQL("delete from record where type = ?",
                    new Object[]{type});
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    /**
     * 根据时间戳删除书签记录
     *
     * @param entitys
     */
    public synchronized void deleteRecordsByTimestamp(List<UrlEntity> entitys) {
        try {
            // Each entity is queued with isdel 1 while the list is built, before the single delete
            // runs; the timestamps are longs joined by commas, e.g. 100 and 200 give IN (100,200),
            // and only type 2 rows are removed.
            StringBuilder timeStamps = new StringBuilder();
            for (int i = 0; i < entitys.size(); i++) {
                //向modifyqueue表中增加isdel表示删除了一条数据
                replaceModifyQueue(entitys.get(i).getTimestamp(), 1);
                timeStamps.append(entitys.get(i).getTimestamp());
                if (i < entitys.size() - 1) {
                    timeStamps.append(",");
                }
            }
            database.execSQL("delete from record where type = 2 and timestamp IN (" + timeStamps.toString() + ")");
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    public synchronized void deleteRecordsByParentIds(List<Long> fileids) {
        try {
            // Joins the ids like deleteRecordsByTimestamp, e.g. [5,9] gives IN (5,9), and removes
            // type 2 rows under those parents; no modifyqueue rows are written.
            StringBuilder timeStamps = new StringBuilder();
            for (int i = 0; i < fileids.size(); i++) {
                timeStamps.append(fileids.get(i));
                if (i < fileids.size() - 1) {
                    timeStamps.append(",");
                }
            }
            database.execSQL("delete from record where type = 2 and parentfileid IN (" + timeStamps.toString() + ")");
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    public synchronized boolean clearSuggestions() {
        try {
            // Empties the whole sug table; true only means the statement ran.
            database.execSQL("delete from sug");
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 删除标签数据
     *
     * @return 是否删除成功
     */
    public synchronized boolean deleteTopLabels() {
        try {
            // Removes every positionid 2 row, the same rows deleteLabelsByPosition(2) would
            // remove.
            database.execSQL("delete from lable where positionid = 2");
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * 清空modifyqueue表
     */
    public synchronized void clearModifyQueue() {
        try {
            // Drops every queue row, changes and deletions alike, so getPendingTimestamps and
            // getDeletedTimestamps return nothing afterwards.
            database.execSQL("delete from modifyqueue");
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    public synchronized boolean deleteLabelsByPosition(int positionId) {
        try {
            // positionId is an int appended to the SQL, so this part of the text is always
            // numeric.
            database.execSQL("delete from lable where positionid = "
                    + positionId);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 更新书签
     *
     * @param entity
     */
    public synchronized void updateRecord(UrlEntity entity, int type) {
        try {
            // type 1 updates title and parentfileid, type 2 updates orderby, both matched by URL
            // among type 2 rows; any other value updates nothing, yet the timestamp is still
            // queued with isdel 0 after the switch.
            switch (type) {
                case 1:
                    //文本和位置的修改
                    database.execSQL("update record set title=? , parentfileid=? where type = 2 and url = ?",
                            new Object[]{entity.getTitle(), entity.getParentfileid(), entity.getUrl()});
                    break;
                case 2:
                    //排序的修改
                    database.execSQL("update record set orderby=? where type = 2 and url = ?",
                            new Object[]{entity.getOrderby(), entity.getUrl()});
                    break;
            }
            addModifyQueue(entity.getTimestamp());
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    public synchronized void updateRecordTitle(UrlEntity entity) {
        try {
            // Matched by timestamp rather than URL, and the same timestamp is then queued with
            // isdel 0.
            database.execSQL("update record set title=? where type = 2 and timestamp = ?",
                    new Object[]{entity.getTitle(), entity.getTimestamp()});
            addModifyQueue(entity.getTimestamp());
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    public synchronized void updateRecordOrder(ArrayList<UrlEntity> entities) {
        try {
            // Each entity is updated and queued in turn without a transaction; an exception stops
            // the loop with the earlier entities already updated and queued.
            for (UrlEntity entity : entities) {
                database.execSQL("update record set orderby=? where type = 2 and url = ?",
                        new Object[]{entity.getOrderby(), entity.getUrl()});
                addModifyQueue(entity.getTimestamp());
            }
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    public synchronized void moveRecordsToParent(List<UrlEntity> entities, long parentfileid) {
        try {
            // Every timestamp is queued with isdel 0 while the IN list is built, before the single
            // update runs; parentfileid is bound while the timestamps sit in the SQL text, e.g.
            // [100,200] gives IN (100,200).
            StringBuilder timeStamps = new StringBuilder();
            for (int i = 0; i < entities.size(); i++) {
                timeStamps.append(entities.get(i).getTimestamp());
                if (i < entities.size() - 1) {
                    timeStamps.append(",");
                }
                addModifyQueue(entities.get(i).getTimestamp());
            }
            database.execSQL("update record set parentfileid=? where type = 2 and timestamp IN (" + timeStamps.toString() + ")",
                    new Object[]{parentfileid});
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
    }

    /**
     * 增量更新建议
     *
     * @param suggestions
     */
    public synchronized void insertNewSuggestions(List<ItemEntity> suggestions) {

        // Drops incoming items whose code matches a stored URL, walking backwards so removal does
        // not skip entries, then writes the rest one by one without a transaction or catch; the
        // caller's list is changed in place.
        List<ItemEntity> latestSuggestions = getSuggestions();
        for (int i = suggestions.size() - 1; i >= 0; i--) {
            for (int j = 0; j < latestSuggestions.size(); j++) {
                if (latestSuggestions.get(j).getCode().equals(suggestions.get(i).getCode())) {
                    suggestions.remove(i);
                    break;
                }
            }
        }

        for (int i = 0; i < suggestions.size(); i++) {
            ItemEntity item = suggestions.get(i);
            database.execSQL("replace into sug (title,url) values(?,?)",
                    new Object[]{item.getLabel(), item.getCode()});
        }

    }

    public synchronized List<HotSite> getLabelsByPosition(String position) {
        List<HotSite> hotsites = new ArrayList<HotSite>();
        try {
            Cursor cursor = database
                    .rawQuery(
                            "select * from lable where positionid = ? order by id asc ",
                            new String[]{position});

            while (cursor.moveToNext()) {
                HotSite hotsite = new HotSite();
                String title = cursor.getString(cursor
                        .getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("href"));
                String iconUrl = cursor.getString(cursor
                        .getColumnIndex("img"));
                int position_temp = cursor.getInt(cursor
                        .getColumnIndex("positionid"));
                int statisticid = cursor.getInt(cursor
                        .getColumnIndex("statisticid"));
                hotsite.setTitle(title);
                hotsite.setUrl(url);
                hotsite.setPosition(position_temp);
                // A null img leaves the HotSite's own icon default in place instead of setting
                // null.
                if (iconUrl != null) {
                    hotsite.setIconUrl(iconUrl);
                }
                // statisticid is stored in the HotSite's level field.
                hotsite.setLevel(statisticid);
                hotsites.add(hotsite);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logEvent(logTag, e.toString());
        }
        return hotsites;
    }

    public synchronized boolean insertHistoryRecord(UrlEntity entity) {
        try {
            // A plain insert, not replace, writing type 2, filetype 1, weight 0 and parentfileid 0
            // with the entity's timestamp in both the url and timestamp columns; getFolderRecords
            // lists rows of this shape. A constraint violation throws here and false is returned
            // before anything is queued.
            database.execSQL("insert into record (title,url,timestamp,type,weight,orderby,filetype,parentfileid) values(?,?,?,?,?,?,?,?)",
                    new Object[]{entity.getTitle(), entity.getTimestamp(), entity.getTimestamp(), 2, 0, entity.getOrderby(), 1, 0});
            // Queued only after the insert succeeds, with isdel 0.
            addModifyQueue(entity.getTimestamp());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * <P>
     * 将用户自定义规则插入数据库
     *
     * @param scriptEntity
     * @return
     */
    public synchronized boolean insertScript(ScriptEntity scriptEntity) {
        try {
            // When hasScript already finds the same domain and jshtml nothing is written, yet true
            // is still returned, so true means the script is present or was written; id is not
            // among the written columns.
            if (!hasScript(scriptEntity.getDomain(), scriptEntity.getJshtml())) {
                database.execSQL("replace into script (title,downloadid,domain,switchtype,jshtml,addfrom) values(?,?,?,?,?,?)",
                        new Object[]{
                                scriptEntity.getTitle(),
                                scriptEntity.getDownloadid(),
                                scriptEntity.getDomain(),
                                scriptEntity.getSwitchtype(),
                                scriptEntity.getJshtml(),
                                scriptEntity.getAddfrom()
                        });
            }
            return true;
        } catch (Exception e) {
        }
        // Reached only when an exception escapes the insert, since hasScript catches its own
        // errors.
        return false;
    }

}
