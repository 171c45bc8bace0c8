package com.my.browserplus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.my.browserplus.entity.ChapterEntity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrowserDaoTest {

    @Test
    public void homeShortcutIsSavedUpdatedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager.setHelper(new DatabaseHelper(context));
        BrowserDao dao = new BrowserDao(DatabaseManager.getInstance().getDatabase(), context);

        ChapterEntity2 label = new ChapterEntity2();
        label.setHash("新闻");
        label.setContent("https://news.example/");
        label.setChapterUrl("k1");
        label.setWordCount(3);
        assertTrue(dao.saveTopLabel(label));
        assertTrue(dao.updateLabel("头条", "https://top.example/", "", "k1", 7));

        ArrayList<ChapterEntity2> labels = dao.getTopLabels();
        assertEquals(1, labels.size());
        assertEquals("头条", labels.get(0).getHash());
        assertEquals("https://top.example/", labels.get(0).getContent());
        assertEquals(7, labels.get(0).getWordCount());

        assertTrue(dao.deleteLabelByHref("https://top.example/"));
        assertTrue(dao.getTopLabels().isEmpty());
    }
}
