package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.entity.BookEntity;
import com.my.browserplus.entity.ChapterEntity2;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.myGridview.DragGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home page's shortcuts (HomeFragment, HomeListviewHeader), EditActivity and the city choice. */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {
    private BrowserActivity browser;
    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
        AppHost.releaseGlideTag();
    }

    private static void idle() {
        MainScreen.idle();
    }

    /** Shortcuts kept in the `lable` table; the home page redraws on "refreshLable", as when a bookmark is sent to it. */
    private void shortcuts(String... titles) {
        BrowserDao dao = new BrowserDao(DatabaseManager.getInstance().getDatabase(), browser);
        for (String title : titles) {
            ChapterEntity2 label = new ChapterEntity2();
            // The title is stored as the hash. The grid hands it back as BookEntity's status,
            // which titles() reads.
            label.setHash(title);
            label.setContent("http://example.org/" + title + ".html");
            label.setChapterName("#3f9fe0");
            dao.saveTopLabel(label);
        }
        // Posted sticky, so a subscriber registered after the post still receives it.
        EventBus.getDefault().postSticky("refreshLable");
        idle();
    }

    private GridView homeGrid() {
        return AppHost.home(browser).getView().findViewById(R.id.gridview);
    }

    private static List<String> titles(AdapterView<?> grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((BookEntity) grid.getAdapter().getItem(i)).getStatus());
        }
        return titles;
    }

    private static View cell(AdapterView<?> grid, int position) {
        // Children are indexed from the first visible cell. An off-screen position gives null, and
        // the assertion names it.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        assertNotNull("cell " + position + " laid out", cell);
        return cell;
    }

    @Test
    public void aShortcutOpensItsSite() throws Exception {
        browser = AppHost.start();
        shortcuts("news", "mail");

        GridView grid = homeGrid();
        assertEquals(List.of("news", "mail"), titles(grid));
        grid.performItemClick(cell(grid, 0), 0, 0);
        idle();

        assertEquals("http://example.org/news.html",
                shadowOf(MainScreen.webView(browser)).getLastLoadedUrl());
    }

    private static void drag(DragGridView grid, int from, int to) {
        // A long click starts the drag. A move and an up at the target cell's centre drop the cell
        // there.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, from), from, from);
        View target = cell(grid, to);
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void editDeletesAndReordersShortcutsKeptInTheTableAndShownOnTheHomePage() throws Exception {
        browser = AppHost.start();
        shortcuts("a", "b", "c", "d");

        GridView home = homeGrid();
        // A long press on the home grid opens EditActivity instead of starting a drag.
        home.getOnItemLongClickListener().onItemLongClick(home, cell(home, 0), 0, 0);
        Intent editIntent = shadowOf(browser).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editIntent.getComponent().getClassName());
        EditActivity edit = AppHost.follow(browser, editIntent);
        DragGridView grid = edit.findViewById(R.id.item_grid);
        assertEquals(List.of("a", "b", "c", "d"), titles(grid));

        cell(grid, 2).findViewById(R.id.grid_deleteImage).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The right header button confirms the delete.
        confirm.findViewById(R.id.bt_header_right).performClick();
        idle();
        assertEquals(List.of("a", "b", "d"), titles(grid));
        // Dropping cell 1 on cell 0 turns a, b, d into b, a, d.
        drag(grid, 1, 0);
        assertEquals(List.of("b", "a", "d"), titles(grid));
        AppHost.onScreen(edit.findViewById(R.id.save_img)).performClick();
        assertTrue(edit.isFinishing());

        List<String> kept = new ArrayList<>();
        for (ChapterEntity2 label : new BrowserDao(DatabaseManager.getInstance().getDatabase(), browser).getTopLabels()) {
            kept.add(label.getHash());
        }
        assertEquals(List.of("b", "a", "d"), kept);
        // Robolectric does not deliver the result by itself. Handing it back makes the home page
        // reload its shortcuts.
        shadowOf(browser).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        idle();
        assertEquals(List.of("b", "a", "d"), titles(homeGrid()));
    }

    @Test
    public void theChosenCityIsKeptAndItsWeatherAsked() throws Exception {
        List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                // Only the weather request (type=19) is answered; anything else gets 404.
                return request.getPath().contains("type=19")
                        ? new MockResponse().setBody("{\"status\":\"success\",\"results\":[{\"currentCity\":\"上海\"}]}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The trailing slash is stripped so the app's paths join without a double slash.
        browser = AppHost.start(server.url("").toString().replaceAll("/$", ""));

        AppHost.onScreen(AppHost.home(browser).getView().findViewById(R.id.tv_city)).performClick();
        Intent choose = shadowOf(browser).getNextStartedActivity();
        assertEquals(ChoiceCityActivity.class.getName(), choose.getComponent().getClassName());
        Activity city = AppHost.follow(browser, choose);
        GridView hot = MainScreen.find(city.getWindow().getDecorView(), GridView.class);
        // Position 1 of the hot cities is the one whose weather is asked for below.
        hot.performItemClick(cell(hot, 1), 1, 1);
        // The reply arrives on another thread. This polls up to 50 times 50 ms (2.5 s), running
        // the main looper each round until the city screen finishes.
        for (int i = 0; i < 50 && !city.isFinishing(); i++) {
            idle();
            Thread.sleep(50);
        }

        assertEquals("上海", PreferenceUtils.getCurrentChoiceCity(browser));
        // The city goes into the query percent-encoded as UTF-8. The message lists every requested
        // path if this fails.
        assertTrue(asked.toString(), asked.contains("/AppSettings.ashx?type=19&city=%E4%B8%8A%E6%B5%B7"));
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        // The weather reply body is kept under weather_json.
        assertTrue(PreferenceUtils.getStringValue(browser, "weather_json", "").contains("上海"));
    }
}
