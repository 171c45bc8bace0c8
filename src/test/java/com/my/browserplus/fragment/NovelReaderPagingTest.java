package com.my.browserplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.my.browserplus.R;
import com.my.browserplus.yuedu.page.PageReader;
import com.my.browserplus.yuedu.page.animation.PageAnimation;
import com.my.browserplus.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Turning pages and chapters, the page-turn modes. */
@RunWith(RobolectricTestRunner.class)
public class NovelReaderPagingTest {
    @Rule
    public final NovelReading app = new NovelReading();

    @Test
    public void tapsTurnPagesAndReadOnIntoTheNextChapter() throws Exception {
        app.enterReadingMode(1);
        PageReader reader = app.reader();

        // A tap at the right tenth turns on and one at the left tenth turns back.
        app.tap(0.9f);
        assertEquals(1, reader.getCurPagePos());
        app.tap(0.1f);
        assertEquals(0, reader.getCurPagePos());

        // The next chapter must be loaded before a tap can turn into it.
        AppHost.until(() -> reader.getFictionBeanList().size() >= 2);
        // The limit of 50 bounds the loop if the chapter never changes.
        for (int i = 0; i < 50 && reader.getCurChapterPos() == 0; i++) {
            app.tap(0.9f);
        }
        assertEquals(1, reader.getCurChapterPos());
        assertTrue(reader.getCurrentContent().contains(NovelReading.paragraph(2, 0)));
    }

    @Test
    public void pastTheLastChapterTheReaderSaysThereIsNoNextChapter() throws Exception {
        app.enterReadingMode(NovelReading.CHAPTERS);
        PageReader reader = app.reader();

        // Starting at -1 makes the loop run at least once. It taps on until the page position
        // stops changing.
        int page = -1;
        while (page != reader.getCurPagePos()) {
            page = reader.getCurPagePos();
            app.tap(0.9f);
        }

        // The reader opened on chapter 3, the last one, so it stays at position 0.
        assertEquals(0, reader.getCurChapterPos());
        assertEquals("没有下一章了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenPageTurnModeIsKeptAndTurnsThePages() throws Exception {
        app.enterReadingMode(1);

        // tv_turn5 is saved as mode index 3; the button number and the index differ.
        app.view(R.id.tv_turn5).performClick();

        PageAnimation animation = NovelReading.field(app.pageView(), "animation");
        assertEquals(PageAnimation.Mode.SCROLL, animation.getMode());
        // savedConfig reloads from preferences, so this checks that the mode was written there.
        assertEquals(3, NovelReading.savedConfig().getPageModeIndex());
        app.view(R.id.tv_turn1).performClick();
        assertEquals(PageAnimation.Mode.NONE, animation.getMode());
    }
}
