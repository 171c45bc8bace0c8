/*
 * Stores and reads per-page video playback positions in the SQLite table webvideo (title, pageurl,
 * videourl, playtime, currtime). save acts as an upsert keyed by page URL and uses getPlayTime to
 * test for an existing row. The lookups return -1 or an empty string when nothing matches or a
 * query throws. Every public method is synchronized on the instance, so calls through one DAO run
 * one at a time. getAll builds the history list, newest first, with one entry per page.
 */
package com.my.browserplus.webViewVideo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.my.browserplus.dao.BrowserDao;

import java.util.ArrayList;

public class VideoHistoryDao {

    private SQLiteDatabase database;
    private final String tag = BrowserDao.class.getSimpleName();

    public VideoHistoryDao(SQLiteDatabase database, Context applicationContext) {
        this.database = database;
    }

    /**
     * Matches on either the page URL or the video URL and returns the first row found, with no
     * ordering; -1 means none.
     */
    public synchronized long queryPlayTime(String pageurl, String videourl) {
        try {
            String sql = "select playtime from webvideo where pageurl = ? or videourl = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{pageurl, videourl});
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns "" both when no row has this video URL and when the query fails.
     */
    public synchronized String findPageUrl(String videourl) {
        try {
            String sql = "select pageurl from webvideo where videourl = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{videourl});
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Removes every row for the page; errors are printed and swallowed.
     */
    public synchronized void deleteByPageUrl(String pageurl) {
        try {
            String sql = "DELETE FROM webvideo WHERE pageurl=?";
            database.execSQL(sql, new Object[]{pageurl});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders by currtime descending, so the video URL saved most recently for the page wins.
     */
    public synchronized String findVideoUrl(String pageurl) {
        try {
            String sql = "select videourl from webvideo where pageurl = ? order by currtime desc";
            Cursor cursor = database.rawQuery(sql, new String[]{pageurl});
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An existing row gets new playtime, currtime and videourl but keeps its title; only a first
     * insert stores a title. A stored playtime of 0 still counts as existing, because 0 > -1.
     */
    public synchronized void save(WebVideBean webVideBean) {
        try {
            String sql;
            String msg = "insert: " + webVideBean.getPageUrl();
            if (getPlayTime(webVideBean.getPageUrl()) > -1) {//已存在记录，update
                sql = "UPDATE webvideo set playtime=?,currtime=?,videourl=? where pageurl=?";
                database.execSQL(sql, new Object[]{webVideBean.getPlayTime(), System.currentTimeMillis(), webVideBean.getVideoUrl(), webVideBean.getPageUrl()});
            } else {
                sql = "INSERT INTO webvideo(title, pageurl, videourl, playtime, currtime) VALUES (?, ?, ?, ?, ?)";//首次创建记录
                database.execSQL(sql, new Object[]{webVideBean.getTitle(), webVideBean.getPageUrl(), webVideBean.getVideoUrl(), webVideBean.getPlayTime(), System.currentTimeMillis()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the newest row for the page; the finally block closes the cursor on both return paths.
     */
    public synchronized long getPlayTime(String pageurl) {
        try {
            String sql = "select playtime from webvideo where pageurl = ? order by currtime desc";
            Cursor cursor = database.rawQuery(sql, new String[]{pageurl});
            try {
                if (cursor.moveToNext()) {
                    return cursor.getLong(0);
                }
                return -1;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return -1;
        }
    }

    //查询历史播放记录
    public synchronized ArrayList<WebVideBean> getAll() {
        // Records page URLs already seen; since rows arrive newest first, only each page's latest
        // row is kept.
        ArrayList urls = new ArrayList();
        ArrayList<WebVideBean> videoUrlList = new ArrayList();
        try {
            String title = "";
            // playtime>0 leaves out pages with no recorded position.
            String sql = "select * from webvideo where playtime>0 order by currtime desc";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String pageurl = cursor.getString(cursor.getColumnIndex("pageurl"));
                if (!urls.contains(pageurl)) {
                    urls.add(pageurl);
                } else {
                    continue;
                }
                title = cursor.getString(cursor.getColumnIndex("title"));
                String videourl = cursor.getString(cursor.getColumnIndex("videourl"));
                WebVideBean webVideBean = new WebVideBean();
                long playTime = cursor.getLong(cursor.getColumnIndex("playtime"));
                // An empty title falls back to the page URL for display.
                if (TextUtils.isEmpty(title)) {
                    title = pageurl;
                }
                webVideBean.setTitle(title);
                webVideBean.setPageUrl(pageurl);
                webVideBean.setVideoUrl(videourl);
                webVideBean.setPlayTime(playTime);
                videoUrlList.add(webVideBean);
            }
            cursor.close();
        } catch (Exception ex) {

        }
        // If a query or column lookup throws, the entries built so far are still returned.
        return videoUrlList;
    }

}
