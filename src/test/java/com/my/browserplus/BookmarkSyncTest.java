package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.dao.DatabaseManager;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ThemeManager;
import com.my.browserplus.view.BrowserWebView;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Cloud sync of bookmarks (BookmarkSyncManager, modifyqueue, types 22/23/24) with the vendor server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncTest {
    private static final String PAGE = "http://localhost/news.html";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The rule runs the server around each test. start() returns its base url.
     */
    @Rule
    public AppHost.Vendor vendor = new AppHost.Vendor();

    private static BrowserDao dao() {
        return new BrowserDao(DatabaseManager.getInstance().getDatabase(), RuntimeEnvironment.getApplication());
    }

    private static UrlEntity bookmark(String url) {
        for (UrlEntity entity : dao().getHistoryRecords()) {
            if (url.equals(entity.getUrl())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Opens the dialog behind the home button and taps the item with this id.
     */
    private static void menuItem(BrowserActivity browser, int id) {
        AppHost.tap(browser.findViewById(R.id.homeButton));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu's avatar opens the user centre; WeChat's user info arrives as WXEntryActivity hands it on. */
    private void signIn(BrowserActivity browser, String server) throws Exception {
        menuItem(browser, 2131362872);
        AppHost.follow(browser);
        // The user info is fed straight into the login callback, without going through WeChat.
        ThemeManager.getInstance().getWxLoginCallback().onResult("{\"openid\":\"wx-7f3a\",\"nickname\":\"小明\",\"sex\":1,"
                + "\"headimgurl\":\"" + server + "/head.png\"}");
        // Signed in once the login type is 1 and the stored user id is no longer "0".
        AppHost.until(() -> PreferenceUtils.getUserLoginType(context) == 1 && !AppConfig.getUserId(context).equals("0"));
    }

    /** Opens the page in the current tab and adds it from the menu's add-bookmark item. */
    private static void addBookmark(BrowserActivity browser) throws Exception {
        // Code 90 with a "result" extra loads the page in the current tab.
        browser.onActivityResult(0, 90, new Intent().putExtra("result", PAGE));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserWebView webView = AppHost.findWebView(browser.getWindow().getDecorView());
        // The page events are fired by hand so the page counts as loaded before the add screen
        // reads it.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        menuItem(browser, 2131363940);
        AddFavoriteActivity add = AppHost.follow(browser);
        // One second passes before tapping save, the same wait that save() gets from
        // afterThrottle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.onScreen(add.findViewById(R.id.top_input_right_layout)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBookmarkAddedSignedInReachesTheServerAndComesBackOnAnotherDevice() throws Exception {
        String server = vendor.start();
        BrowserActivity browser = AppHost.start(server);
        signIn(browser, server);

        addBookmark(browser);
        // An empty pending list means every queued change reached the server.
        AppHost.until(() -> dao().getPendingTimestamps().length == 0);
        UrlEntity added = bookmark(PAGE);
        // another device of the same user: its tables hold nothing yet
        DatabaseManager.getInstance().getDatabase().execSQL("delete from record");
        signIn(browser, server);

        AppHost.until(() -> bookmark(PAGE) != null);
        // The timestamp survives the round trip, so it identifies the bookmark across devices.
        assertEquals(added.getTimestamp(), bookmark(PAGE).getTimestamp());
        assertEquals(added.getTitle(), bookmark(PAGE).getTitle());
    }

    @Test
    public void signingInUploadsTheBookmarksAddedSignedOut() throws Exception {
        String server = vendor.start();
        BrowserActivity browser = AppHost.start(server);
        addBookmark(browser);

        signIn(browser, server);

        AppHost.until(() -> dao().getPendingTimestamps().length == 0);
        // The server keeps one file per user. The line starts with the timestamp and a tab, and
        // ends with a tab and the url.
        String stored = new String(java.nio.file.Files.readAllBytes(vendor.file("store/bookmarks/1-" + AppConfig.getUserId(context) + ".txt")), "UTF-8");
        assertTrue(stored, stored.startsWith(bookmark(PAGE).getTimestamp() + "\t") && stored.trim().endsWith("\t" + PAGE));
    }

    @Test
    public void withNoServerTheBookmarkStaysAndItsChangeWaits() throws Exception {
        BrowserActivity browser = AppHost.start();
        // Marks the user signed in directly, with no server reachable.
        PreferenceUtils.setUserLoginType(context, 1);
        AppConfig.setUserId(context, "10001");

        addBookmark(browser);
        // Gives the failing upload time to run before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(bookmark(PAGE));
        // The change stays queued under the bookmark's timestamp.
        assertEquals(bookmark(PAGE).getTimestamp(), dao().getPendingTimestamps()[0]);
    }
}
