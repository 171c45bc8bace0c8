/*
 * Data access for the bookmark database: novelbookmark rows looked up by urlkey, and novelinfo
 * rows mapping novel names to ids. Each method is synchronized on the instance. Most methods catch
 * SQL errors themselves and fall back to an empty list, 0, false or an empty string; the insert
 * loop in insertNovelUrls does not. The batch inserts first load the stored rows through
 * getBookmarks or getNovelInfos and drop incoming duplicates from the caller's list before
 * writing.
 */
package com.tormetra.publiccode.noveltranscode.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.publiccode.bean.NovelInfoEntity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.BookReportUtil;

import java.util.ArrayList;
import java.util.List;

public class BookDao {
    private final String TAG = BookDao.class.getSimpleName();
    private SQLiteDatabase database;
    private Context context;

    /**
     * The database and context are held as given; the context is only used for reporting new
     * bookmarks.
     */
    public BookDao(SQLiteDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    /**
     * 插入novel信息
     */
    public synchronized void insertNovelInfo(String novelid, String novelname) {
        try{
            // replace into, with novelname as the primary key, overwrites an existing row of the
            // same name instead of failing.
            database.execSQL("replace into novelinfo (novelid,novelname) values(?,?)", new Object[]{novelid, novelname});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取之前保存的书签
     */
    public synchronized ArrayList<UrlEntity> getBookmarks() {
        ArrayList<UrlEntity> bookmarks = new ArrayList<UrlEntity>();
        try{
            // On an error partway through, the rows read so far are returned.
            Cursor c = database.rawQuery("select * from novelbookmark", null);
            while (c.moveToNext()) {
                UrlEntity bookmark = new UrlEntity();
                String title = c.getString(c.getColumnIndex("title"));
                String url = c.getString(c.getColumnIndex("url"));
                long timestamp = c.getLong(c.getColumnIndex("timestamp"));
                long orderby = c.getLong(c.getColumnIndex("orderby"));
                String urlkey = c.getString(c.getColumnIndex("urlkey"));
                bookmark.setTitle(title);
                bookmark.setUrl(url);
                bookmark.setTimestamp(timestamp);
                bookmark.setOrderby(orderby);
                bookmark.setUrlKey(urlkey);
                bookmarks.add(bookmark);
            }
            c.close();
        } catch (Exception e) {
        }
        return bookmarks;
    }

    /**
     * 获取小说信息
     */
    public synchronized ArrayList<NovelInfoEntity> getNovelInfos() {
        ArrayList<NovelInfoEntity> novelList = new ArrayList<NovelInfoEntity>();
        try{
            Cursor c = database.rawQuery("select * from novelinfo", null);
            while (c.moveToNext()) {
                NovelInfoEntity novelInfo = new NovelInfoEntity();
                String novelid = c.getString(c.getColumnIndex("novelid"));
                String novelname = c.getString(c.getColumnIndex("novelname"));
                novelInfo.setNovelid(novelid);
                novelInfo.setNovelname(novelname);
                novelList.add(novelInfo);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return novelList;
    }

    public synchronized void delete(UrlEntity urlEntity) {
        try{
            // Matches on urlkey only, so every row sharing that key is removed.
            database.execSQL("DELETE FROM novelbookmark where urlkey = ?", new Object[]{urlEntity.getUrlkey()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入小说信息，不能有重复的数据
     */
    public synchronized void insertNovelInfos(List<NovelInfoEntity> nList) {
        //原来已经存储起来的novel信息
        List<NovelInfoEntity> cacheList = getNovelInfos();
        // Walks backwards so removing index i does not shift the entries still to be checked;
        // setting j to the cache size ends the inner scan after the first name match. The caller's
        // list is modified in place.
        for (int i = nList.size() - 1; i >= 0; i--) {
            for (int j = 0; j < cacheList.size(); j++) {
                if (cacheList.get(j).getNovelname().equals(nList.get(i).getNovelname())) {
                    nList.remove(i);
                    j = cacheList.size();
                }
            }
        }
        for (int i = 0; i < nList.size(); i++) {
            NovelInfoEntity novel = nList.get(i);
            insertNovelInfo(novel.getNovelid(), novel.getNovelname());
        }
    }

    /**
     * 获取最近N天添加的书签数
     */
    public synchronized int countRecentRecords(int day) {
        Cursor c = null;
        try {
            // day times 86,400,000 ms in long arithmetic; for day 7 the cutoff is now minus
            // 604,800,000 ms, and rows with a timestamp at or after it are counted.
            c = database.rawQuery("select count(1) from novelbookmark where timestamp>=" + (System.currentTimeMillis() - day * (1000 * 1 * 60 * 60 * 24L)), null);
            c.moveToFirst();
            return c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * 插入一个书签，是以url-key为唯一键的
     * 若无，是加入数据库，
     * 有，是修改时间戳
     */
    public synchronized void insert(UrlEntity bookmark) {
        try{
            // Both timestamp and orderby are set to now on every save, so re-saving an existing
            // bookmark moves it to the newest time.
            bookmark.setTimestamp(System.currentTimeMillis());
            bookmark.setOrderby(bookmark.getTimestamp());
            if (exists(bookmark.getUrlkey())) {
                database.execSQL("update novelbookmark set url=?,title=?,timestamp=?,orderby=? where urlkey=?", new Object[]{bookmark.getUrl(), bookmark.getTitle(), bookmark.getTimestamp(), bookmark.getOrderby(), bookmark.getUrlkey()});
            } else {
                database.execSQL("insert into novelbookmark (urlkey, url, title, timestamp, orderby) values(?,?,?,?,?)", new Object[]{bookmark.getUrlkey(), bookmark.getUrl(), bookmark.getTitle(), bookmark.getTimestamp(), bookmark.getOrderby()});
                // Only a newly added bookmark is reported by title; updates are not.
                BookReportUtil.getInstance(context).reportBookAction(bookmark.getTitle());
            }
        } catch  (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过URLkey判断是否存在
     */
    public synchronized boolean exists(String urlkey) {
        Cursor c = null;
        try {
            // Any error is reported as not existing, which sends insert down the insert branch.
            c = database.rawQuery("select id from novelbookmark where urlkey=?", new String[]{urlkey});
            return c.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * 批量插入书签，已经做了非重复检测
     */
    public synchronized void insertNovelUrls(List<UrlEntity> bookmarks) {
        List<UrlEntity> cacheList = getBookmarks();
        // Duplicates are judged by url here, not urlkey; matching entries are removed from the
        // caller's list, back to front as in insertNovelInfos.
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            for (int j = 0; j < cacheList.size(); j++) {
                if (cacheList.get(j).getUrl().equals(bookmarks.get(i).getUrl())) {
                    bookmarks.remove(i);
                    j = cacheList.size();
                }
            }
        }

        for (int i = 0; i < bookmarks.size(); i++) {
            UrlEntity bookmark = bookmarks.get(i);
            // Timestamps and orderby are written as given, and an SQL error here propagates to the
            // caller.
            database.execSQL("insert into novelbookmark (urlkey, url, title, timestamp, orderby) values(?,?,?,?,?)", new Object[]{bookmark.getUrlkey(), bookmark.getUrl(), bookmark.getTitle(), bookmark.getTimestamp(), bookmark.getOrderby()});
        }
    }

    /**
     * 根据小说名获取小说id
     *
     * @param contains 包含的小说名，章节+小说名，-小说名，有前有后，所以是contains
     */
    public synchronized String findBookId(String contains) {
        String novelid = "";
        Cursor c = null;
        try {
            c = database.rawQuery("select * from novelinfo", null);
            // The first stored name contained in the argument wins: moveToLast makes the next
            // moveToNext return false. For an argument like Chapter 3 Moon Tale - Moon Tale, a
            // stored Moon Tale matches; with no match the result is an empty string.
            while (c.moveToNext()) {
                String tempId = c.getString(c.getColumnIndex("novelid"));
                String tempName = c.getString(c.getColumnIndex("novelname"));
                if (contains.contains(tempName)) {
                    novelid = tempId;
                    c.moveToLast();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return novelid;
    }

    public synchronized void deleteBooks(List<UrlEntity> entities) {

        try{
            // Joins the entities' timestamps into a comma list, e.g. 1000 and 2050 give IN
            // (1000,2050); rows are matched by timestamp, so any row sharing one of these values
            // is deleted too.
            StringBuilder whereSbf = new StringBuilder();
            for (int i = 0; i < entities.size(); i++) {
                whereSbf.append(entities.get(i).getTimestamp());
                if (i < entities.size() - 1) {
                    whereSbf.append(",");
                }
            }
        database.execSQL("DELETE FROM novelbookmark where timestamp IN (" + whereSbf.toString() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
