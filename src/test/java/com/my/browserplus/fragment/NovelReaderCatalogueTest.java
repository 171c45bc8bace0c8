package com.my.browserplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.R;
import com.my.browserplus.host.AppHost;
import com.tormetra.publiccode.adapter.ChapterAdapter;
import com.tormetra.publiccode.view.MyWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The table of contents drawer. */
@RunWith(RobolectricTestRunner.class)
public class NovelReaderCatalogueTest {
    @Rule
    public final NovelReading app = new NovelReading();
    private MyWebView cataloguePage;
    private ChapterAdapter chapters;

    @Before
    public void openCatalogue() throws Exception {
        app.enterReadingMode(1);
        app.view(R.id.ll_catalogue).performClick();
        // Idle past the drawer's slide before reading its views.
        NovelReading.idle();
        cataloguePage = NovelReading.field(app.fragment(), "webView");
        chapters = (ChapterAdapter) ((RecyclerView) app.view(R.id.rv_chapter)).getAdapter();
    }

    /** What the injected getMenuInfo() reports from the catalogue page: chapters, next page, sub-pages. */
    private void pageReportsChapters() throws Exception {
        // The titles are sent percent-encoded; the drawer lists them decoded as 第1章 and so on.
        StringBuilder json = new StringBuilder("{\"chapter\":[");
        for (int i = 1; i <= NovelReading.CHAPTERS; i++) {
            json.append(i > 1 ? "," : "").append("{\"title\":\"%E7%AC%AC").append(i).append("%E7%AB%A0\",\"link\":\"")
                    .append(app.url(i)).append("\"}");
        }
        // "select" holds a single sub-page, index_2.html, which the picker test chooses.
        json.append("],\"next\":\"\",\"select\":[{\"title\":\"1-100\",\"link\":\"").append(app.catalogue())
                .append("index_2.html\"}],\"pagetitle\":\"测试小说\"}");
        NovelReading.callPage(cataloguePage, "setMenuInfo", json.toString());
    }

    @Test
    public void theDrawerListsThePageChaptersAndSortsThem() throws Exception {
        // Opening the drawer loads the catalogue address, the chapters' directory, in the
        // fragment's own web view.
        assertEquals(app.catalogue(), shadowOf(cataloguePage).getLastLoadedUrl());

        pageReportsChapters();

        assertEquals(3, chapters.getChapters().size());
        assertEquals("第1章", chapters.getChapters().get(0).getTitle());
        // Sorting reverses the three chapters, so chapter 3 comes first.
        app.view(R.id.ll_chapter_sort).performClick();
        assertEquals("第3章", chapters.getChapters().get(0).getTitle());
        assertEquals("倒序排序", ((TextView) app.view(R.id.tv_chapter_sort)).getText().toString());
    }

    @Test
    public void theSubPagePickerLoadsTheChosenCataloguePage() throws Exception {
        pageReportsChapters();

        app.view(R.id.tv_chapter_nav).performClick();
        NovelReading.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        NovelReading.clickRow(picker.findViewById(R.id.rv_chapter_list), 0);

        assertEquals(app.catalogue() + "index_2.html", shadowOf(cataloguePage).getLastLoadedUrl());
    }

    @Test
    public void aChapterTappedInTheListOpensInTheReader() throws Exception {
        pageReportsChapters();
        AppHost.until(() -> app.fragment().getFictionBeans().size() >= 2);

        NovelReading.clickRow((RecyclerView) app.view(R.id.rv_chapter), 2);

        AppHost.until(() -> app.reader().getCurrentContent().contains(NovelReading.paragraph(3, 0)));
        // Chapter 3 is at position 0, as in the paging test where chapter 3 is the one opened.
        assertEquals(0, app.reader().getCurChapterPos());
    }
}
