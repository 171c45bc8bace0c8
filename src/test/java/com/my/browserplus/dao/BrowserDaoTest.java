package com.my.browserplus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.my.browserplus.entity.ChapterEntity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the databases need no app start-up
public class BrowserDaoTest {

    @Test
    public void homeShortcutIsSavedUpdatedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        // Points the shared DatabaseManager at a fresh helper for this test's application before
        // the DAO takes its database.
        DatabaseManager.setHelper(new DatabaseHelper(context));
        BrowserDao dao = new BrowserDao(DatabaseManager.getInstance().getDatabase(), context);

        ChapterEntity2 label = new ChapterEntity2();
        label.setHash("新闻");
        label.setContent("https://news.example/");
        label.setChapterUrl("k1");
        label.setWordCount(3);
        assertTrue(dao.saveTopLabel(label));
        // The row keyed "k1" must come back with the new title, URL and count, while its key stays
        // the same.
        assertTrue(dao.updateLabel("头条", "https://top.example/", "", "k1", 7));

        ChapterEntity2 saved = findByKey(dao.getTopLabels(), "k1");
        assertEquals("头条", saved.getHash());
        assertEquals("https://top.example/", saved.getContent());
        assertEquals(7, saved.getWordCount());

        // Deletion goes by the updated URL, so it only finds the row if the update reached the
        // table.
        assertTrue(dao.deleteLabelByHref("https://top.example/"));
        assertNull(findByKey(dao.getTopLabels(), "k1"));
    }

    /**
     * Returns null when no label has that key, which is what the check after the delete relies on.
     */
    private static ChapterEntity2 findByKey(ArrayList<ChapterEntity2> labels, String key) {
        for (ChapterEntity2 label : labels) {
            if (key.equals(label.getChapterUrl())) {
                return label;
            }
        }
        return null;
    }
}
