package com.my.browserplus.yuedu.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.my.browserplus.BrowserApplication;
import com.tormetra.publiccode.noveltranscode.FictionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Application keeps the app's own startup out of the test; setUp sets appContext by hand
 * instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageReaderTest implements PageReader.Listener {
    /**
     * One entry per onPageChanged call, in call order: {chapter, index, total, 1 if
     * scrollWithinChapter else 0}.
     */
    private final List<int[]> changes = new ArrayList<>();
    private PageView view;

    @Before
    public void setUp() {
        BrowserApplication.appContext = RuntimeEnvironment.getApplication();
        view = new PageView(RuntimeEnvironment.getApplication());
        // A fixed 480x800 size gives the pagination a page to fill.
        view.layout(0, 0, 480, 800);
    }

    /**
     * Every paragraph is long enough to wrap, so 60 of them run over several pages, while the
     * one-paragraph chapter fits a single page.
     */
    private static FictionBean chapter(String url, int paragraphs) {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < paragraphs; i++) {
            content.append("这是第").append(i).append("段，书里的一段文字，足够长到需要折成好几行才能放下。\n");
        }
        return new FictionBean("书", content.toString(), url, "https://book.example/list");
    }

    @Test
    public void turningPastTheLastPageOfAChapterOpensTheNextChapter() {
        PageReader reader = view.createReader(chapter("https://book.example/1", 60), this, null);
        // The next chapter is handed in before reading starts, so turning past the last page has
        // somewhere to go.
        reader.setFictionBean(chapter("https://book.example/2", 5));
        reader.jumpTo(0, 0);
        assertFalse(reader.prevPage());

        // Every turn must succeed until the reader has moved into chapter 1.
        while (reader.getCurChapterPos() == 0) {
            assertTrue(reader.nextPage());
        }

        // The final change is chapter 1, page 0, and is not a scroll within the chapter; the
        // change before it was still a scroll inside chapter 0.
        int[] last = changes.get(changes.size() - 1);
        assertEquals(1, last[0]);
        assertEquals(0, last[1]);
        assertEquals(0, last[3]);
        assertEquals(1, changes.get(changes.size() - 2)[3]);
    }

    @Test
    public void aChapterArrivingWhileWaitingAtTheEndIsTurnedTo() {
        PageReader reader = view.createReader(chapter("https://book.example/1", 1), this, null);
        reader.jumpTo(0, 0);
        // One page and no next chapter loaded yet, so turning forward fails.
        assertFalse(reader.nextPage());

        // Marks the reader as waiting at the end; the arriving chapter must be turned to and the
        // flag cleared.
        reader.pendingAutoRead = true;
        reader.setFictionBean(chapter("https://book.example/2", 1));

        assertEquals(1, reader.getCurChapterPos());
        assertFalse(reader.pendingAutoRead);
    }

    @Override
    public void onPageChanged(int chapter, int index, int total, boolean scrollWithinChapter) {
        changes.add(new int[]{chapter, index, total, scrollWithinChapter ? 1 : 0});
    }

    @Override
    public void onPageCountChanged(int totalPages) {
    }

    @Override
    public void onPageSelected2(int index) {
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onErrorMessage(String error) {
    }

    @Override
    public List<FictionBean> getFictionBeans() {
        // Chapters reach the reader through setFictionBean in these tests.
        return null;
    }
}
