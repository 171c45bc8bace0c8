package com.my.browserplus;

import static com.my.browserplus.Steps.afterThrottle;
import static com.my.browserplus.Steps.menuItem;
import static com.my.browserplus.Steps.openPage;
import static com.my.browserplus.Steps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.host.AppHost;
import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Add a bookmark from the menu, its messages, and edit one (AddFavoriteActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddFavoriteActivityTest {
    private static final String PAGE = "http://localhost/news.html";

    /**
     * Runs after each test, also when the test fails.
     */
    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /**
     * A new dao over the shared database on each call, so tests read exactly what the app itself
     * wrote.
     */
    static BrowserDao dao() {
        return new BrowserDao(DatabaseManager.getInstance().getDatabase(), org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * The folder's timestamp doubles as its id: a bookmark filed in it carries that value as
     * parentfileid, as the first test checks with 1000.
     */
    static UrlEntity folder(String title, long id) {
        UrlEntity folder = new UrlEntity();
        folder.setTitle(title);
        folder.setTimestamp(id);
        folder.setType(2);
        folder.setFiletype(1);
        folder.setOrderby(id);
        dao().insertHistoryRecord(folder);
        return folder;
    }

    /**
     * Waits past the click throttle before tapping save, then drains the main looper so the insert
     * and the finish are done before the caller checks them.
     */
    static void save(android.app.Activity screen) throws Exception {
        afterThrottle();
        AppHost.onScreen(screen.findViewById(R.id.top_input_right_layout)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * First history record with this url, or null when none matches.
     */
    private static UrlEntity bookmark(String url) {
        for (UrlEntity entity : dao().getHistoryRecords()) {
            if (url.equals(entity.getUrl())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Taps the menu item and returns the activity it started.
     */
    private AddFavoriteActivity addFromMenu(BrowserActivity browser) throws Exception {
        menuItem(browser, 2131363940);
        return AppHost.follow(browser);
    }

    @Test
    public void menuAddsTheCurrentPageIntoTheChosenFolder() throws Exception {
        BrowserActivity browser = AppHost.start();
        folder("新闻", 1000L);
        openPage(browser, PAGE, "今日新闻");

        AddFavoriteActivity add = addFromMenu(browser);
        assertEquals("今日新闻", ((EditText) add.findViewById(R.id.modify_title_edit)).getText().toString());
        assertEquals(PAGE, ((TextView) add.findViewById(R.id.place_url_edit)).getText().toString());
        AppHost.onScreen(add.findViewById(R.id.foldername_layout)).performClick();
        // Row 0 is the only folder this test created.
        row(add.findViewById(R.id.addfavorite_folderlist), 0).findViewById(R.id.item_layout).performClick();
        assertEquals("新闻", ((TextView) add.findViewById(R.id.addfavorite_foldername)).getText().toString());
        save(add);

        UrlEntity saved = bookmark(PAGE);
        assertNotNull(saved);
        assertEquals("今日新闻", saved.getTitle());
        assertEquals(1000L, saved.getParentfileid());
        assertTrue(add.isFinishing());
    }

    @Test
    public void aRepeatedPageGetsItsMessage() throws Exception {
        BrowserActivity browser = AppHost.start();
        openPage(browser, PAGE, "今日新闻");
        save(addFromMenu(browser));

        // A second add of the same page must be refused with url_exists and leave exactly one
        // stored bookmark.
        AddFavoriteActivity again = addFromMenu(browser);
        save(again);
        assertEquals(again.getString(R.string.url_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, countBookmarks(PAGE));
    }

    private static int countBookmarks(String url) {
        int count = 0;
        List<UrlEntity> all = dao().getAllRecords();
        for (UrlEntity entity : all) {
            // Only type 2 rows count, so other records with the same url are ignored.
            if (entity.getType() == 2 && url.equals(entity.getUrl())) {
                count++;
            }
        }
        return count;
    }
}
