package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.my.browserplus.core.controller.BrowserController;
import com.my.browserplus.core.controller.Tab;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.view.BrowserWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Job: the page's long-press menu (popup.ShareDialog) on a link or an image. */
@RunWith(RobolectricTestRunner.class)
public class PageLongPressTest {
    private static final String PAGE = "http://localhost/page.html";
    private static final String LINK = "http://localhost/link.html";

    private BrowserActivity browser;
    private BrowserController controller;
    private BrowserWebView webView;

    @Before
    public void openPage() throws Exception {
        browser = AppHost.start();
        controller = controllerOf(browser);
        // The page arrives through a VIEW intent into the running browser, as an outside link
        // would.
        browser.onNewIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(PAGE)));
        shadowOf(Looper.getMainLooper()).idle();
        // Taken after idling, once the tab holds the page.
        webView = controller.getCurrentTab().getWebView();
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
        // Robolectric keeps the storage state for the next tests
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
    }

    static BrowserController controllerOf(BrowserActivity activity) throws Exception {
        // The controller is a private field of BrowserActivity, read by reflection; the field name
        // here must follow any rename.
        java.lang.reflect.Field field = BrowserActivity.class.getDeclaredField("browserController");
        field.setAccessible(true);
        return (BrowserController) field.get(activity);
    }

    @Test
    public void openLinkInANewTabShowsIt() {
        Steps.longPress(webView, WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK, "新标签打开");

        assertEquals(2, controller.getTabManager().getTabCount());
        Tab current = controller.getCurrentTab();
        assertEquals(LINK, shadowOf(current.getWebView()).getLastLoadedUrl());
        // The bottom bar's counter follows the tab count.
        assertEquals("2", ((TextView) browser.findViewById(R.id.tab_count_text)).getText().toString());
    }

    @Test
    public void openLinkInTheBackgroundKeepsTheCurrentPage() {
        Steps.longPress(webView, WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK, "后台打开");

        assertEquals(2, controller.getTabManager().getTabCount());
        // The same WebView object: the current tab did not change.
        assertEquals(webView, controller.getCurrentTab().getWebView());
        Tab background = controller.getTabManager().getTab(1);
        // The background tab knows its URL, but its WebView has loaded nothing yet.
        assertNull(shadowOf(background.getWebView()).getLastLoadedUrl());
        assertEquals(LINK, background.getUrl());
    }

    @Test
    public void copyLinkPutsItOnTheClipboard() {
        Steps.longPress(webView, WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK, "复制链接");

        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void saveImageWritesItIntoThePictureFolder() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Five bytes of body; the saved file's length must match that count.
            server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3})));
            String image = server.url("/pic.jpg").toString();
            // an SD card is in by now (saving checks for one)
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);

            // Counted before, so the wait below ends only on a toast this save shows.
            int toasts = ShadowToast.shownToastCount();
            Steps.longPress(webView, WebView.HitTestResult.IMAGE_TYPE, image, "保存图片");

            // Waits up to ten seconds for the download to reach the server, since it does not run
            // on the main thread.
            assertEquals("/pic.jpg", server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS).getPath());
            AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
            // Only .jpg files count, so other files in the download folder don't upset the check.
            File[] saved = new File(AppConfig.downloadDir).listFiles((dir, name) -> name.endsWith(".jpg"));
            assertEquals(1, saved.length);
            assertEquals(5, saved[0].length());
        }
    }

    @Test
    public void scanQrCodeFetchesTheImage() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // A 404 gives no picture to read a code from.
            server.enqueue(new MockResponse().setResponseCode(404));
            String image = server.url("/qr.png").toString();

            Steps.longPress(webView, WebView.HitTestResult.IMAGE_TYPE, image, "识别二维码");

            assertEquals("/qr.png", server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS).getPath());
            // no picture, no code: the page says so (and the answer lands in this test, not the next one's start)
            AppHost.waitFor(() -> "Scan failed!".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void markAdShowsTheMarkingBarAndHidingTheElementRunsTheRuleScript() {
        Steps.longPress(webView, WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK, "标记广告");

        assertTrue(BrowserApplication.adMarkingMode);
        // Marking starts by sending the hit point to the page's script.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("javascript:update_hit("));
        View bar = findText(browser.getWindow().getDecorView(), "屏蔽");
        assertNotNull(bar);
        bar.performClick();
        // Tapping 屏蔽 turns the marked element into a rule and ends marking mode.
        assertEquals("javascript:genrule_element()", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(!BrowserApplication.adMarkingMode);
    }

    /**
     * The first TextView whose text equals this one exactly, depth first; null when there is none.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
