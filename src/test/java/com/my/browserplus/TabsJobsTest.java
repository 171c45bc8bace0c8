package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.view.NavScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tabs, the tab overview (NavScreen), switching and closing. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest extends MainScreen {
    private static final String PAGE_A = "http://example.org/a.html";
    private static final String PAGE_B = "http://example.org/b.html";

    /** The page loads, with its title. */
    private void open(String url, String title) {
        open(browser, url);
        // The title arrives through the WebChromeClient, as a real load reports it.
        shadowOf(webView(browser)).getWebChromeClient().onReceivedTitle(webView(browser), title);
        idle();
    }

    private String shownTitle() {
        return ((TextView) browser.findViewById(R.id.title_edit)).getText().toString();
    }

    private boolean homeShown() {
        // isVisible is true only for a fragment that is added, not hidden and attached to a shown
        // view.
        for (androidx.fragment.app.Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.my.browserplus.fragment.HomeFragment && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    private String tabCount() {
        return ((TextView) browser.findViewById(R.id.tab_count_text)).getText().toString();
    }

    private NavScreen overview() {
        // The overview opens from menuButton; the assertion stops the test if it is not shown.
        AppHost.tap(browser.findViewById(R.id.menuButton));
        idle();
        NavScreen nav = find(browser.getWindow().getDecorView(), NavScreen.class);
        assertTrue(nav != null && nav.isShown());
        return nav;
    }

    private ListView cards(NavScreen nav) {
        return find(nav, ListView.class);
    }

    @Test
    public void aNewTabOpensTheHomePageAndSwitchingBackShowsTheFirstPage() {
        open(PAGE_A, "Page A");
        BrowserWebView first = webView(browser);

        NavScreen nav = overview();
        assertEquals(1, cards(nav).getCount());
        AppHost.onScreen(nav.findViewById(2131363803)).performClick();
        idle();

        assertEquals("2", tabCount());
        assertFalse(nav.isShown());
        assertTrue(homeShown());
        assertTrue(browser.findViewById(R.id.index_bar_inner).isShown());
        open(PAGE_B, "Page B");
        assertEquals("Page B", shownTitle());

        nav = overview();
        ListView cards = cards(nav);
        assertEquals(2, cards.getCount());
        // Card 0 is the first tab opened. Choosing it must bring back the same WebView with its
        // page and title.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        idle();

        assertEquals(first, webView(browser));
        assertEquals(PAGE_A, first.getUrl());
        assertTrue(browser.findViewById(R.id.website_bar_inner).isShown());
        assertEquals(first.getTitle(), shownTitle());
    }

    @Test
    public void closingTheCurrentTabShowsTheNextOne() {
        open(PAGE_A, "Page A");
        NavScreen nav = overview();
        AppHost.onScreen(nav.findViewById(2131363803)).performClick();
        idle();
        open(PAGE_B, "Page B");
        BrowserWebView second = webView(browser);
        nav = overview();
        ListView cards = cards(nav);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        idle();

        nav = overview();
        // Card 0 is now the current tab, so its close view closes the tab being shown.
        cards(nav).getChildAt(0).findViewById(2131363804).performClick();
        idle();
        // Back leaves the overview, so the remaining second tab is the one on screen.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();

        assertEquals("1", tabCount());
        assertFalse(nav.isShown());
        assertEquals(second, webView(browser));
        assertTrue(browser.findViewById(R.id.website_bar_inner).isShown());
        assertEquals(second.getTitle(), shownTitle());
    }
}
