package com.my.browserplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.BookmarkHistoryActivity;
import com.my.browserplus.R;
import com.my.browserplus.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bookmarking a chapter (table novelbookmark), the bookmark list, opening and deleting a bookmark. */
@RunWith(RobolectricTestRunner.class)
public class NovelReaderBookmarkTest {
    @Rule
    public final NovelReading app = new NovelReading();

    @Test
    public void aBookmarkedChapterIsListedOpenedAndDeleted() throws Exception {
        app.enterReadingMode(1);

        // The first click adds the bookmark and relabels the button.
        app.view(R.id.ll_bookmark).performClick();
        assertEquals("已成功添加书签", ShadowToast.getTextOfLatestToast());
        assertEquals("书签", ((TextView) app.view(R.id.tv_bookmark)).getText().toString());
        assertTrue(NovelReading.savedBookmark(app, app.catalogue()));

        // Once the chapter is bookmarked, the same button opens the bookmark list with position 1
        // instead of adding again.
        app.view(R.id.ll_bookmark).performClick();
        assertEquals(1, shadowOf(app.browser).peekNextStartedActivity().getIntExtra("position", 0));
        BookmarkHistoryActivity list = AppHost.follow(app.browser);
        UrlListFragment novels = null;
        for (androidx.fragment.app.Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UrlListFragment) {
                novels = (UrlListFragment) fragment;
            }
        }
        RecyclerView rows = novels.requireView().findViewById(R.id.id_bookmark_listview);
        // Row clicks go to the row's itemContainer, not to its itemView.
        View row = NovelReading.field(NovelReading.row(rows, 0), "itemContainer");

        row.performClick();
        // Picking a bookmark returns result code 90 with the chapter address under "result".
        assertEquals(90, shadowOf(list).getResultCode());
        assertEquals(app.url(1), shadowOf(list).getResultIntent().getStringExtra("result"));

        // A long click opens menuPopup, and its delete entry removes the row from the bookmark
        // table.
        row.performLongClick();
        PopupWindow menu = NovelReading.field(novels, "menuPopup");
        menu.getContentView().findViewById(R.id.tv_delect_favorite).performClick();
        assertFalse(NovelReading.savedBookmark(app, app.catalogue()));
    }
}
