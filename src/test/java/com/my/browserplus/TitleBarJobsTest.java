package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;

/** The address bar (TitleBar) and its keyboard helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TitleBarJobsTest.ShadowKeyboardDisplay.class)
public class TitleBarJobsTest extends MainScreen {
    private EditText urlEdit;

    @Before
    public void findAddressBar() {
        urlEdit = browser.findViewById(R.id.url_edit);
    }

    @After
    public void keyboardHides() {
        // keyboardHeight is static and outlives the test, so it is put back to 0 or the next test
        // would start with the keyboard up.
        ShadowKeyboardDisplay.keyboardHeight = 0;
    }

    private boolean shown(int id) {
        return browser.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String loaded() {
        return shadowOf(webView(browser)).getLastLoadedUrl();
    }

    private void type(String text) {
        addressBar(browser).setText(text);
    }

    private void pressEnter() {
        // Only the key-down event is sent, so the bar must act on ACTION_DOWN for Enter.
        urlEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void aTypedAddressLoadsInTheCurrentTab() {
        assertTrue(shown(R.id.index_bar_inner));
        assertTrue(!shown(R.id.searchbar_layout) && !shown(R.id.url_bar_inner) && !shown(R.id.website_bar_inner));

        type("example.org/page.html");
        // Typing alone swaps the home bar for the address bar, before anything is confirmed.
        assertTrue(shown(R.id.url_bar_inner) && !shown(R.id.index_bar_inner));
        Button confirm = browser.findViewById(R.id.confirm_button);
        assertEquals("前往", confirm.getText().toString());
        confirm.performClick();
        idle();

        assertEquals("http://example.org/page.html", loaded());
        assertTrue(shown(R.id.website_bar_inner) && !shown(R.id.url_bar_inner) && !shown(R.id.searchbar_layout));

        // on the page, the address bar opens over the page's bar, which stays shown beneath it
        addressBar(browser);
        assertTrue(shown(R.id.url_bar_inner) && shown(R.id.website_bar_inner));
        assertEquals(R.id.url_bar_inner, drawnOnTop());
    }

    /** The title bar's inner bar drawn last, over the others. */
    private int drawnOnTop() {
        android.view.ViewGroup frame = browser.findViewById(R.id.main_frame);
        // Later children are drawn over earlier ones, so the first visible child from the end is
        // the one on top; with none visible the result is NO_ID.
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return frame.getChildAt(i).getId();
            }
        }
        return View.NO_ID;
    }

    @Test
    public void wordsAreSearchedWithTheEngineTheSettingsHold() {
        ConfigStore.getInstance().setSearchUrl(browser, "https://search.example/s?q=");

        type("天气预报");
        pressEnter();

        // The typed words are appended to the search address exactly as typed, with no escaping in
        // between.
        assertEquals("https://search.example/s?q=天气预报", loaded());
        // The field keeps the typed words, not the search URL that was loaded.
        assertEquals("天气预报", urlEdit.getText().toString());
    }

    @Test
    public void anEmptyEntryLoadsNothingAndGoesBackToTheHomeBar() {
        type("");
        pressEnter();

        // No URL was ever loaded, so the last loaded one stays null.
        assertNull(loaded());
        assertTrue(shown(R.id.index_bar_inner) && !shown(R.id.url_bar_inner));
        assertTrue(!AppHost.home(browser).isHidden());
    }

    /** The display, whose area visible to the window ends above the soft keyboard when it is up. */
    @Implements(Display.class)
    public static class ShadowKeyboardDisplay extends ShadowDisplay {
        static int keyboardHeight;

        @RealObject
        private Display display;

        @Implementation
        protected void getRectSize(Rect outSize) {
            Point size = new Point();
            display.getSize(size);
            // The visible area loses keyboardHeight at the bottom: a 600-high display with
            // keyboardHeight 200 reports a rect 400 high.
            outSize.set(0, 0, size.x, size.y - keyboardHeight);
        }
    }

    private void keyboardShows() {
        ShadowKeyboardDisplay.keyboardHeight = 200;
        // The listeners measure the visible area only on a layout pass, so one is forced after the
        // height changes.
        browser.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
    }

    private View key(String text) {
        // The quick key is matched by its exact text inside the layer shown above the keyboard.
        return find(browser.findViewById(R.id.quick_view_layer), TextView.class, view -> text.equals(view.getText().toString()));
    }

    @Test
    public void quickKeysInsertIntoTheAddress() {
        type("example");
        urlEdit.setSelection(0);
        keyboardShows();

        key("www.").performClick();
        urlEdit.setSelection(urlEdit.length());
        key(".com").performClick();

        assertEquals("www.example.com", urlEdit.getText().toString());
    }

    @Test
    public void theCopiedAddressIsOfferedAboveTheKeyboardAndOpens() {
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "example.org/copied.html"));
        // The copied address is offered only with an empty entry and the keyboard up.
        type("");
        keyboardShows();

        assertEquals("访问:example.org/copied.html",
                ((TextView) browser.findViewById(R.id.text_view)).getText().toString());
        browser.findViewById(R.id.copy_button_container).performClick();
        idle();

        assertEquals("http://example.org/copied.html", loaded());
        // Opening the offer replaces the clipboard with empty text.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
