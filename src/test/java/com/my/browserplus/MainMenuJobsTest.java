/*
 * Robolectric tests that open the main menu dialog from the home button, tap one item and check
 * its effect: the activity started and its extras, saved preferences, the floating window, a share
 * dialog, JavaScript run in the page, a reload, the activity finishing, or the find bar.
 * ShadowFindingWebView stands in for the WebView's find, reload and find-listener methods, so
 * tests can count those calls and feed match results themselves. The browser activity and the
 * open, idle and webView helpers come from MainScreen; tap() idles the main looper after opening
 * the menu and after the click, so posted work runs before the asserts.
 */
package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.view.dialog.BrowserMenuDialog;
import com.tormetra.publiccode.widget.WebFindView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The main menu (BrowserMenuDialog) and each item's job; find in page (WebFindView). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainMenuJobsTest.ShadowFindingWebView.class)
public class MainMenuJobsTest extends MainScreen {
    private static final String PAGE = "http://example.org/menu.html";

    /** The WebView's find and reload calls, and the find listener the app gives it. */
    @Implements(WebView.class)
    public static class ShadowFindingWebView extends ShadowWebView {
        /**
         * Last text passed to findAllAsync; stays null until a search is started.
         */
        String searched;
        /**
         * Counts of findNext calls, forward and backward respectively.
         */
        int next;
        int previous;
        boolean cleared;
        int reloads;
        /**
         * Captured so a test can report results the way the WebView would, for example
         * onFindResultReceived(0, 3, true).
         */
        WebView.FindListener findListener;

        @Implementation
        protected void findAllAsync(String find) {
            searched = find;
        }

        @Implementation
        protected void findNext(boolean forward) {
            if (forward) {
                next++;
            } else {
                previous++;
            }
        }

        @Implementation
        protected void clearMatches() {
            cleared = true;
        }

        @Implementation
        protected void reload() {
            reloads++;
        }

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            findListener = listener;
        }
    }

    private void openPage() {
        open(browser, PAGE);
    }

    /** Opens the menu from the bottom bar and taps the item. */
    private BrowserMenuDialog tap(int item) {
        AppHost.tap(browser.findViewById(R.id.homeButton));
        idle();
        // getLatestDialog returns the most recently created dialog; the assert makes a wrong or
        // hidden dialog fail here rather than at the cast on return.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BrowserMenuDialog && dialog.isShowing());
        dialog.findViewById(item).performClick();
        idle();
        return (BrowserMenuDialog) dialog;
    }

    private Intent started() {
        // Robolectric hands out started intents in order and removes each one it returns, so every
        // call yields the next intent, or null when none is left.
        return shadowOf(browser).getNextStartedActivity();
    }

    private void assertOpens(int item, Class<?> screen) {
        tap(item);
        Intent intent = started();
        // The simple class name is the failure message when no activity was started.
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void itemsOpenTheirScreens() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        openPage();

        assertOpens(R.id.menu_bookmarks, BookmarkHistoryActivity.class);
        assertOpens(R.id.menu_download, DownloadManagerActivity.class);
        assertOpens(R.id.menu_photo, PhotoActivity.class);
        assertOpens(R.id.menu_avatar_button, UserCentreActivity.class);

        // Settings also receives the current page under the "recentlyurl" extra, so it is checked
        // apart from assertOpens.
        tap(R.id.menu_settings);
        Intent settings = started();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(PAGE, settings.getStringExtra("recentlyurl"));
    }

    @Test
    public void addBookmarkOpensTheFormWithThePage() {
        openPage();

        tap(R.id.menu_settings_extra);

        Intent intent = started();
        assertEquals(AddFavoriteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PAGE, intent.getStringExtra("url"));
    }

    @Test
    public void nightModeIsKeptAndAppliedToTheMainScreen() {
        // No page is opened here; the item toggles, and since "browser_model" reads as "day" when
        // absent, the first tap must write "night" and the second "day".
        tap(R.id.menu_night_mode);

        assertEquals("night", PreferenceManager.getDefaultSharedPreferences(browser).getString("browser_model", "day"));
        assertTrue(BrowserApplication.nightMode);

        tap(R.id.menu_night_mode);
        assertEquals("day", PreferenceManager.getDefaultSharedPreferences(browser).getString("browser_model", "day"));
        assertFalse(BrowserApplication.nightMode);
    }

    @Test
    public void fullScreenOnAPageShowsTheFloatingExitButtonAndIsKept() {
        openPage();

        tap(R.id.menu_full_screen);
        assertTrue(FloatWindowManager.isWindowCreated());
        assertTrue(PreferenceUtils.isFullscreen(browser));
    }

    @Test
    public void shareOffersThePage() {
        openPage();

        tap(R.id.menu_share);

        Dialog share = ShadowDialog.getLatestDialog();
        assertFalse(share instanceof BrowserMenuDialog);
        assertTrue(share.isShowing());
    }

    @Test
    public void desktopSiteSendsABaiduPanPageToItsDiskAddress() {
        // The apostrophe checks the escaping: the expected script swaps "wap/home" for
        // "disk/home", turns o'brien into o\'brien inside the quoted string and appends
        // "all?path=%2F&vmode=list".
        open(browser, "https://pan.baidu.com/wap/home/o'brien");

        tap(R.id.menu_user_agent);

        assertEquals("javascript:location.replace('https://pan.baidu.com/disk/home/o\\'brienall?path=%2F&vmode=list')",
                shadowOf(webView(browser)).getLastEvaluatedJavascript());
    }

    @Test
    public void refreshReloadsThePage() {
        openPage();

        tap(R.id.menu_reload);

        // Shadow.extract yields ShadowFindingWebView because the class-level @Config installs it
        // for WebView.
        assertEquals(1, ((ShadowFindingWebView) Shadow.extract(webView(browser))).reloads);
    }

    @Test
    public void exitSavesTheTabsAndCloses() {
        openPage();
        // The flag in the "config" preferences is set to false before the exit item is tapped.
        browser.getSharedPreferences("config", 0).edit().putBoolean("name_setting_show_book_bo", false).commit();

        // In this menu R.id.menu_refresh is the item that finishes the activity and saves the open
        // tabs' URLs.
        tap(R.id.menu_refresh);

        assertTrue(browser.isFinishing());
        assertTrue(PreferenceUtils.getWebUrls(browser).contains(PAGE));
    }

    /**
     * Asserts the find container is visible and returns its first child as the find bar.
     */
    private WebFindView findBar() {
        FrameLayout container = browser.findViewById(R.id.bottom_bar_find);
        assertEquals(View.VISIBLE, container.getVisibility());
        return (WebFindView) container.getChildAt(0);
    }

    @Test
    public void findInPageSearchesStepsThroughMatchesAndCloses() {
        openPage();
        ShadowFindingWebView page = Shadow.extract(webView(browser));

        tap(R.id.menu_item_extra);
        WebFindView find = findBar();
        // Typing into the input alone must start the search; the shadow records the text.
        find.findInput.setText("browser");
        assertEquals("browser", page.searched);

        // Match index 0 of 3 with the search done; the label shows "1/3" because the index is
        // zero-based.
        page.findListener.onFindResultReceived(0, 3, true);
        assertEquals("1/3", ((TextView) find.findViewById(R.id.tv_find_count)).getText().toString());
        AppHost.onScreen(find.findViewById(R.id.btn_find_down)).performClick();
        AppHost.onScreen(find.findViewById(R.id.btn_find_up)).performClick();
        assertEquals(1, page.next);
        assertEquals(1, page.previous);

        // Closing must clear the page's matches, hide the container and remove the find bar from
        // it, leaving zero children.
        AppHost.onScreen(find.findViewById(R.id.tv_cannelfind)).performClick();
        idle();
        assertTrue(page.cleared);
        assertEquals(View.GONE, browser.findViewById(R.id.bottom_bar_find).getVisibility());
        assertEquals(0, ((FrameLayout) browser.findViewById(R.id.bottom_bar_find)).getChildCount());
    }
}
