/*
 * Reads and writes the three tables created by CaptchaDbHelper through a SQLiteDatabase supplied
 * by the caller. Captcha rows are appended and counted from a timestamp onward. The
 * uncompleteverify table keeps at most one pending row. The adhit table keeps one counter row per
 * type, page, md5 and rule. Public methods synchronize on the DAO, so the read-then-write in
 * addHit does not interleave with other calls on the same instance.
 */
package com.tormetra.publiccode.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.publiccode.entity.FileEntry;
import com.tormetra.publiccode.entity.ProgressInfo;

import java.util.ArrayList;

/**
 * 验证码行为计数（captcha：percent=行为类型，total=时间）、未完成的验证（uncompleteverify）、
 * 广告规则命中次数（adhit：type 1 url 规则，2 css 规则）
 */
public class FilterDao {
    private SQLiteDatabase database;
    private Context context;

    public FilterDao(SQLiteDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    public synchronized void saveCaptcha(ProgressInfo item) {
        // Each call adds a new row with no deduplication, so counts keep growing until
        // deleteCaptchas removes that type.
        database.execSQL("insert into captcha (type, time) values(?,?)", new Object[]{item.getPercent(), item.getTotal()});
    }

    /**
     * @param timeWindow 统计的时间段序号（1/2/3 对应 1/6/24 小时），时间段由 since 给出
     */
    public synchronized int countCaptchas(int timeWindow, int type, long since) {
        Cursor c = null;
        try {
            // The query uses only type and the lower time bound since. For example, type 2 with
            // since 1000 counts rows of type 2 whose time is 1000 or later. count(1) always yields
            // one row, so moveToFirst succeeds and no match returns 0.
            c = database.rawQuery("select count(1) from captcha where type=? and time>=?",
                    new String[]{String.valueOf(type), String.valueOf(since)});
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized void deleteCaptchas(int type) {
        database.execSQL("delete from captcha where type=?", new Object[]{type});
    }

    public synchronized void saveUncompleteVerify(int type, int timeWindow, int timeCount) {
        // Clearing first keeps the table at a single row, so getUncompleteVerify reads the latest
        // saved values.
        clearUncompleteVerify();
        database.execSQL("insert into uncompleteverify (type, timewindow, timecount) values(?,?,?)",
                new Object[]{type, timeWindow, timeCount});
    }

    public synchronized int[] getUncompleteVerify() {
        Cursor c = database.rawQuery("select type, timewindow, timecount from uncompleteverify", null);
        try {
            // Returns {type, timewindow, timecount}, or null when nothing is pending.
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1), c.getInt(2)} : null;
        } finally {
            c.close();
        }
    }

    public synchronized void clearUncompleteVerify() {
        database.execSQL("delete from uncompleteverify");
    }

    public synchronized void addUrlRule(String page, String md5, String rule) {
        addHit(1, page, md5, rule);
    }

    public synchronized void addCssRule(String page, String rule) {
        // CSS hits store an empty md5, so they are matched by page and rule only.
        addHit(2, page, "", rule);
    }

    private void addHit(int type, String page, String md5, String rule) {
        String[] args = {String.valueOf(type), page, md5, rule};
        // All four columns must match. A different md5 for the same page and rule creates a
        // separate row.
        Cursor c = database.rawQuery("select hitcount from adhit where type=? and page=? and md5=? and rule=?", args);
        boolean exists = c.moveToFirst();
        c.close();
        if (exists) {
            database.execSQL("update adhit set hitcount=hitcount+1 where type=? and page=? and md5=? and rule=?", args);
        } else {
            // A new key starts at hitcount 1; later hits on the same key increment it.
            database.execSQL("insert into adhit (type, page, md5, rule, hitcount) values(?,?,?,?,1)", args);
        }
    }

    public synchronized ArrayList<String> getPages() {
        ArrayList<String> pages = new ArrayList<String>();
        // Pages are collected from both rule types, in whatever order SQLite returns them.
        Cursor c = database.rawQuery("select distinct page from adhit", null);
        while (c.moveToNext()) {
            pages.add(c.getString(0));
        }
        c.close();
        return pages;
    }

    public synchronized ArrayList<FileEntry> getUrlRules(String page) {
        return getRules(1, page);
    }

    public synchronized ArrayList<FileEntry> getCssRules(String page) {
        return getRules(2, page);
    }

    private ArrayList<FileEntry> getRules(int type, String page) {
        ArrayList<FileEntry> rules = new ArrayList<FileEntry>();
        // There is no ORDER BY, so callers should not rely on the order of the returned entries.
        Cursor c = database.rawQuery("select md5, rule, hitcount from adhit where type=? and page=?",
                new String[]{String.valueOf(type), page});
        while (c.moveToNext()) {
            FileEntry entry = new FileEntry();
            entry.setMd5(c.getString(0));
            entry.setRule(c.getString(1));
            entry.setHitCount(c.getInt(2));
            rules.add(entry);
        }
        c.close();
        return rules;
    }

    public synchronized void clearAll() {
        // Only the ad hit counters are cleared; captcha and uncompleteverify rows stay.
        database.execSQL("delete from adhit");
    }
}
