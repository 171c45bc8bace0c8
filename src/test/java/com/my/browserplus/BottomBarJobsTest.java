package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.view.dialog.ExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bottom bar's back/forward/home and the back key, with the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarJobsTest extends MainScreen {
    private static final String PAGE_A = "http://example.org/a.html";
    private static final String PAGE_B = "http://example.org/b.html";

    private void open(String url) {
        open(browser, url);
    }

    private void click(int id) {
        AppHost.tap(browser.findViewById(id));
        idle();
    }

    private boolean homeShown() {
        return AppHost.home(browser).isVisible();
    }

    private void back() {
        // onKeyDown must report the key as handled on every step, including the one that exits.
        assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
    }

    @Test
    public void backAndForwardFollowThePageHistoryAndTheHomePage() {
        open(PAGE_A);
        open(PAGE_B);

        // singletabView steps back here: from B to A, then from A to the home page.
        click(R.id.singletabView);
        assertEquals(PAGE_A, webView(browser).getUrl());
        click(R.id.singletabView);
        assertTrue(homeShown());

        // newtabbutton goes forward from home to A, and forward history to B is kept.
        click(R.id.newtabbutton);
        assertFalse(homeShown());
        assertTrue(browser.findViewById(R.id.website_bar_inner).isShown());
        assertFalse(browser.findViewById(R.id.index_bar_inner).isShown());
        assertEquals(PAGE_A, webView(browser).getUrl());
        assertTrue(webView(browser).canGoForward());
    }

    @Test
    public void onTheHomePageTheBarLiesAtTheBottomEdgeAndAFingerReachesItsMenuAndTabs() {
        com.my.browserplus.view.BottomBar bar = AppHost.onScreen(find(browser.getWindow().getDecorView(), com.my.browserplus.view.BottomBar.class));
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The bar's bottom edge must match the window height.
        assertEquals(browser.getWindow().getDecorView().getHeight(), at[1] + bar.getHeight());
        assertFalse(browser.findViewById(R.id.tv_loading_nav).isShown());

        click(R.id.homeButton);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof com.my.browserplus.view.dialog.BrowserMenuDialog && menu.isShowing());
        // Cancelled so the next tap reaches the bar rather than the dialog.
        menu.cancel();
        idle();
        click(R.id.menuButton);
        assertTrue(find(browser.getWindow().getDecorView(), com.my.browserplus.view.NavScreen.class).isShown());
    }

    @Test
    public void backKeyGoesBackThenHomeThenAsksToExitAndExits() {
        open(PAGE_A);
        open(PAGE_B);

        back();
        assertEquals(PAGE_A, webView(browser).getUrl());
        back();
        assertTrue(homeShown());
        assertFalse(browser.isFinishing());

        back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        dialog.findViewById(R.id.exitconfirm_button).performClick();

        assertTrue(browser.isFinishing());
        // Exiting through the dialog stores restore tag 1, which the next start reads to reopen
        // the saved tabs.
        assertEquals(1, PreferenceUtils.getRestoreTag(browser));
    }

    @Test
    public void afterDontAskAgainBackTwiceExits() throws Exception {
        back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticks don't-ask-again before exiting. The setting lasts into the new start below.
        AppHost.onScreen(dialog.findViewById(R.id.secondcheckbox)).performClick();
        dialog.findViewById(R.id.exitconfirm_button).performClick();
        assertTrue(browser.isFinishing());

        browser = AppHost.start();
        back();
        assertFalse(browser.isFinishing());
        // With the dialog off, a first back only shows this toast. The second back exits.
        assertEquals(browser.getString(2131755404), ShadowToast.getTextOfLatestToast());
        back();

        assertTrue(browser.isFinishing());
    }
}
