package com.tormetra.publiccode.txtredbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.host.DownloadedFiles;
import com.tormetra.publiccode.txtredbook.bean.Section;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The TXT reader, opened on a downloaded .txt from the download manager. */
@RunWith(RobolectricTestRunner.class)
public class HwTxtPlayActivityTest {
    /**
     * The chapter heading is expected as the first line of the first page.
     */
    private static final String FIRST = "第一章 山中少年";

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    private static HwTxtPlayActivity read(DownloadManagerActivity manager, String name) throws Exception {
        return AppHost.follow(manager, DownloadedFiles.open(manager, name));
    }

    private static void tap(HwTxtPlayActivity reader, float fractionOfWidth) {
        // The page view is the first child of the content frame, and taps are sent straight to it.
        View page = ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and place make a tap. y = 10 keeps it near the top.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() * fractionOfWidth, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, page.getWidth() * fractionOfWidth, 10, 0));
    }

    @Test
    public void gbkAndUtf8TextBothReadRight() throws Exception {
        BrowserActivity browser = AppHost.start();
        String text = FIRST + "\n他推开柴门，看见满山的雪。\n";
        // The same text is stored in two encodings, and the reader must pick the right one for
        // each.
        DownloadedFiles.add(browser, "gbk.txt", text.getBytes("GBK"));
        DownloadedFiles.add(browser, "utf8.txt", text.getBytes("UTF-8"));
        DownloadManagerActivity manager = DownloadedFiles.manager(browser);

        assertEquals(FIRST, read(manager, "gbk.txt").currentPage.getFirstPage().getText());
        assertEquals(FIRST, read(manager, "utf8.txt").currentPage.getFirstPage().getText());
    }

    @Test
    public void tapsTurnPagesAndGoBackToWhereEachPageBegan() throws Exception {
        BrowserActivity browser = AppHost.start();
        StringBuilder text = new StringBuilder(FIRST).append('\n');
        // Sixty long paragraphs ensure the text runs past one page.
        for (int i = 0; i < 60; i++) {
            text.append("第").append(i).append("段 他推开柴门，看见满山的雪，远处传来钟声。\n");
        }
        DownloadedFiles.add(browser, "novel.txt", text.toString().getBytes("UTF-8"));
        HwTxtPlayActivity reader = read(DownloadedFiles.manager(browser), "novel.txt");

        // A tap at 90% of the width turns forward and one at 10% turns back.
        tap(reader, 0.9f);
        Section secondStart = reader.currentPage.getStartSection();
        assertNotEquals(FIRST, reader.currentPage.getFirstPage().getText());
        tap(reader, 0.9f);
        tap(reader, 0.1f);
        // Going forward and back must land on the exact paragraph and offset where page two began,
        // not a recomputed break.
        assertEquals(secondStart.paragraph, reader.currentPage.getStartSection().paragraph);
        assertEquals(secondStart.offset, reader.currentPage.getStartSection().offset);

        tap(reader, 0.1f);
        assertEquals(FIRST, reader.currentPage.getFirstPage().getText());
        // Turning back from the first page stays put and shows a toast instead.
        tap(reader, 0.1f);
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
    }
}
