package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.my.browserplus.core.controller.BrowserController;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.view.BrowserWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** Job: the actions on text selected in a page (WebViewFactory's list, answered through "JSInterface"). */
@RunWith(RobolectricTestRunner.class)
public class TextSelectionTest {
    /**
     * Address handed to the browser through the "url" extra in setup, so each test starts with one
     * tab on this page.
     */
    private static final String PAGE = "http://localhost/page.html";

    private BrowserActivity browser;
    private BrowserController controller;
    private BrowserWebView webView;

    @Before
    public void openPage() throws Exception {
        browser = AppHost.start();
        controller = PageLongPressTest.controllerOf(browser);
        browser.onNewIntent(new Intent().putExtra("url", PAGE));
        // onNewIntent posts its work, so the main looper must run before the current tab and its
        // WebView are read.
        shadowOf(Looper.getMainLooper()).idle();
        webView = controller.getCurrentTab().getWebView();
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /** The page's selection script answers JSInterface.callback(selectedText, action). */
    private void selected(String text, String action) throws Exception {
        // The page calls back through the interface registered as "JSInterface"; the method is
        // looked up by name and two String parameters.
        Object bridge = shadowOf(webView).getJavascriptInterface("JSInterface");
        Method callback = bridge.getClass().getMethod("callback", String.class, String.class);
        // The bridge's class need not be public, so access is opened before the reflective call.
        callback.setAccessible(true);
        callback.invoke(bridge, text, action);
        // The actions post their work to the main looper; running it lets the assertions see the
        // chooser, the new tab or the search.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectionMenuOffersTheActionsAndAsksThePageForTheText() throws Exception {
        // The callback adds only copy and textAssist; the other three items counted below are
        // added by the browser's own handling.
        ActionMode mode = webView.startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add(0, android.R.id.copy, 0, "复制");
                menu.add(0, android.R.id.textAssist, 1, "Assist");
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        }, ActionMode.TYPE_FLOATING);
        Menu menu = mode.getMenu();
        assertEquals("复制", menu.getItem(0).getTitle().toString());
        // The browser's items come right after copy, so share is at index 1 and web search at
        // index 2.
        assertEquals("分享", menu.getItem(1).getTitle().toString());
        assertEquals("网页搜索", menu.getItem(2).getTitle().toString());
        assertEquals(5, menu.size());

        // copy is left to the WebView's own handling; another action asks the page for the selection
        assertFalse(tap(menu.getItem(0)));
        // Share is handled here, by running a script that sends the selection and the item's title
        // back to JSInterface.callback.
        assertTrue(tap(menu.getItem(1)));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script.contains("var title = \"分享\"") && script.contains("JSInterface.callback(txt,title)"));
    }

    /** The menu's own click handling (MenuItemImpl.invoke), as the floating toolbar calls it. */
    private static boolean tap(MenuItem item) throws Exception {
        // The click is run on the concrete item class; the Boolean says whether any handler took
        // it, false leaving it to the WebView.
        Method invoke = item.getClass().getMethod("invoke");
        invoke.setAccessible(true);
        return (Boolean) invoke.invoke(item);
    }

    @Test
    public void shareSendsTheTextThroughAChooser() throws Exception {
        selected("some words", "分享");

        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("some words", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openTheSelectionAsAnAddressInANewTab() throws Exception {
        selected("example.org/a", "打开网址");

        assertEquals(2, controller.getTabManager().getTabCount());
        assertEquals("http://example.org/a", shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void openInTheBackgroundKeepsTheCurrentTab() throws Exception {
        selected("example.org/b", "后台打开");

        assertEquals(2, controller.getTabManager().getTabCount());
        assertEquals(webView, controller.getCurrentTab().getWebView());
        // Tab 1 is the one opened in the background; its WebView has loaded nothing yet, only its
        // URL is recorded.
        assertNull(shadowOf(controller.getTabManager().getTab(1).getWebView()).getLastLoadedUrl());
        assertEquals("http://example.org/b", controller.getTabManager().getTab(1).getUrl());
    }

    @Test
    public void searchTheSelectionWithTheChosenEngine() throws Exception {
        selected("words", "网页搜索");

        Intent search = shadowOf(browser).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringExtra("url").endsWith("words"));
        // The search comes back as an intent to this same activity; delivering it loads the search
        // URL in the current tab.
        browser.onNewIntent(search);
        assertEquals(search.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
    }
}
