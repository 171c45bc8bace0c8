package com.tormetra.publiccode.noveltranscode.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the databases need no app start-up
public class BookDaoTest {

    @Test
    public void readerBookmarkIsKeptOncePerChapterKey() {
        Context context = RuntimeEnvironment.getApplication();
        // init must run before getInstance returns a usable database.
        DatabaseHelper.init(new BookmarkOpenHelper(context));
        BookDao dao = new BookDao(DatabaseHelper.getInstance(context).getDatabase(), context);
        UrlEntity entity = new UrlEntity();
        entity.setUrlKey("book-1");
        entity.setUrl("https://novel.example/1/1.html");
        entity.setTitle("第一章");
        dao.insert(entity);
        assertTrue(dao.exists("book-1"));

        entity.setUrl("https://novel.example/1/2.html");
        entity.setTitle("第二章");
        // A second insert with the same key replaces the first row, leaving one row with the newer
        // title.
        dao.insert(entity);
        ArrayList<UrlEntity> rows = new ArrayList<>();
        // Only rows for this key are counted, so other stored bookmarks cannot change the result.
        for (UrlEntity row : dao.getBookmarks()) {
            if (row.getUrlkey().equals("book-1")) {
                rows.add(row);
            }
        }
        assertEquals(1, rows.size());
        assertEquals("第二章", rows.get(0).getTitle());
        // The replaced bookmark counts once among recent records.
        assertEquals(1, dao.countRecentRecords(1));

        dao.deleteBooks(rows);
        // After deletion the key must no longer exist.
        assertFalse(dao.exists("book-1"));
    }
}
