package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.webViewVideo.VideoHistoryDao;
import com.my.browserplus.webViewVideo.WebVideBean;
import com.my.browserplus.webViewVideo.database.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The videos played (VideoHistoryActivity, from the History tab of Bookmarks/History). */
@RunWith(RobolectricTestRunner.class)
public class VideoHistoryActivityTest {
    private BrowserActivity browser;
    private VideoHistoryDao dao;

    @Before
    public void setUp() throws Exception {
        browser = AppHost.start();
        // The DAO writes to the same database the app reads.
        dao = new VideoHistoryDao(DatabaseManager.getInstance().getDatabase(), RuntimeEnvironment.getApplication());
        played("第1集", "http://127.0.0.1:1/play/1.html", 30_000);
        // the store stamps each row with the wall clock (System.currentTimeMillis, which Robolectric's looper does not move)
        for (long now = System.currentTimeMillis(); System.currentTimeMillis() == now; ) { }
        // The rows now carry different stamps, so newest first means 第2集 is listed above 第1集.
        played("第2集", "http://127.0.0.1:1/play/2.html", 12_000);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.releaseGlideTag();
    }

    /** The player stores each page's video and position as it plays. */
    private void played(String title, String page, long position) {
        WebVideBean bean = new WebVideBean();
        bean.setTitle(title);
        bean.setPageUrl(page);
        // The video address is derived from the page address: "/play/1.html" gives "/play/1.mp4".
        bean.setVideoUrl(page.replace(".html", ".mp4"));
        bean.setPlayTime(position);
        dao.save(bean);
    }

    /** Menu, Bookmarks/History, then the History tab's "videos played" row. */
    private VideoHistoryActivity openVideoHistory() throws Exception {
        AppHost.tap(browser.findViewById(R.id.homeButton));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(2131363952).performClick();
        BookmarkHistoryActivity bookmarks = AppHost.follow(browser);
        // the third tab lists the history (type 1 records)
        pager(bookmarks.getWindow().getDecorView()).setCurrentItem(2);
        // The looper must run before the new tab's page has its rows.
        shadowOf(Looper.getMainLooper()).idle();
        // The row id can appear on more than one page of the pager, so only the one that is shown
        // is clicked.
        View row = visible(bookmarks.getWindow().getDecorView(), R.id.ll_video_layout);
        row.performClick();
        return AppHost.follow(bookmarks);
    }

    private static androidx.viewpager.widget.ViewPager pager(View view) {
        // Depth-first search that returns the first ViewPager found, or null if there is none.
        if (view instanceof androidx.viewpager.widget.ViewPager) {
            return (androidx.viewpager.widget.ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                androidx.viewpager.widget.ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View visible(View view, int id) {
        // isShown is true only when the view and all its ancestors are visible.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visible(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView list(VideoHistoryActivity history) {
        RecyclerView list = history.findViewById(R.id.recyclerview);
        // There is no layout pass without this, and RecyclerView binds holders only for laid-out
        // children, so the position lookups would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 600);
        return list;
    }

    private static String text(View row) {
        // The texts of all TextViews are joined depth-first with no separator, so a check only
        // tests what the row contains.
        StringBuilder text = new StringBuilder();
        if (row instanceof TextView) {
            text.append(((TextView) row).getText());
        } else if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                text.append(text(((ViewGroup) row).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void theVideosPlayedShowNewestFirstAndATapOpensItsPage() throws Exception {
        VideoHistoryActivity history = openVideoHistory();
        RecyclerView list = list(history);

        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(list.findViewHolderForAdapterPosition(0).itemView).contains("第2集"));
        assertTrue(text(list.findViewHolderForAdapterPosition(1).itemView).contains("第1集"));

        // The tap opens the row's page address, not the video address.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(history).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/play/1.html", page.getStringExtra("url"));
    }

    @Test
    public void clearAllEmptiesTheListAndTheStore() throws Exception {
        VideoHistoryActivity history = openVideoHistory();

        history.findViewById(R.id.clear_btn).performClick();
        // The clear needs confirming in the dialog before anything is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_header_right).performClick();

        assertEquals(0, list(history).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_layout).getVisibility());
        // Clearing empties the store as well as the list.
        assertTrue(dao.getAll().isEmpty());
    }
}
