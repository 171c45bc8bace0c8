package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ScriptLoader;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.view.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

import java.io.File;

/** Job: the scripts the app runs in pages and the page's calls back through "toApp". */
@RunWith(RobolectricTestRunner.class)
public class PageScriptsTest {
    private static final String PAGE = "http://localhost/login.html";

    private BrowserActivity browser;
    private BrowserWebView webView;

    @Before
    public void openPage() throws Exception {
        // the adblock engine's files where BrowserApplication.initAdblock looks for them, empty: no filter lists here
        Application app = RuntimeEnvironment.getApplication();
        new File(app.getDir("libs", Context.MODE_PRIVATE), "libadblockplus-jni.so").createNewFile();
        new File(app.getDir("adblock", Context.MODE_PRIVATE), "patterns.ini").createNewFile();
        browser = AppHost.start();
        browser.onNewIntent(new Intent().putExtra("url", PAGE));
        shadowOf(Looper.getMainLooper()).idle();
        webView = PageLongPressTest.controllerOf(browser).getCurrentTab().getWebView();
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
        // the engine's holders are process-wide: the next test's start finds none, as a new process does
        AdblockHelper.deinit();
        // The provider is a static field of BrowserApplication, so it is cleared here too.
        BrowserApplication.adblockProvider = null;
    }

    private String pageFinished() {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        // The last script the app evaluated, which after a finished page is the one the tests
        // compare.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The page's script calls toApp.name(args), as the WebView hands it to the app. */
    private void toApp(String name, Object... args) throws Exception {
        Steps.toApp(webView, name, args);
    }

    @Test
    public void theLoginScriptSavesTheAccountAndFillsItInOnTheNextVisit() throws Exception {
        // The login script runs on each finished page, prefixed with javascript:.
        assertEquals("javascript:" + ScriptLoader.getInstance(browser).getLoginScript(), pageFinished());

        // A password with a quote in it checks that the fill-in script carries it unbroken.
        toApp("saveLoginInfo", "me", "se'cret", "localhost");
        assertEquals("me", PreferenceUtils.getDomainLogin(browser, "localhost").get("user"));

        pageFinished();
        // 1 and 2 are the indexes of the user and password inputs on the page.
        toApp("initLoginInfo", "localhost", 1, 2);
        String fill = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(fill, fill.contains("inputs[1].value = \"me\"") && fill.contains("inputs[2].value = \"se'cret\""));
    }

    @Test
    public void aSiteWithoutSavedLoginGetsNothingFilledIn() throws Exception {
        String before = pageFinished();
        toApp("initLoginInfo", "nosaved.localhost", 1, 2);
        // With no saved login no script is evaluated, so the last one is still the page-finished
        // one.
        assertEquals(before, shadowOf(webView).getLastEvaluatedJavascript());
    }

    private void pinch(float spread) {
        pinch(spread, 0);
    }

    /** Two fingers on the page: the second moves `spread` to the right, the first `drop` down, then both lift. */
    private void pinch(float spread, float drop) {
        long now = SystemClock.uptimeMillis();
        // Pointer ids 0 and 1, 100 px apart on one row.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 300;
        at[1].x = 200;
        at[1].y = 300;
        webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // ACTION_POINTER_2_DOWN is the older constant for a second pointer going down.
        webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_2_DOWN, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[1].x = 200 + spread;
        at[0].y = 300 + drop;
        // One move event, 20 ms in, carries both pointers' new places.
        webView.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        webView.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 100, 300 + drop, 0));
        // Idled so anything the gesture posts has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinchingAPageWithAViewportAsksForForcedZoom() throws Exception {
        // The first pinch only asks the page whether it has a viewport tag.
        pinch(60);
        assertEquals("javascript:toApp.setWebHasViewport(document.getElementsByName(\"viewport\").length>0)",
                shadowOf(webView).getLastEvaluatedJavascript());

        // With the page answering yes, the next pinch offers to force zoom.
        toApp("setWebHasViewport", true);
        pinch(120);
        ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The right header button accepts: zoom is kept and the page reloads through
        // location.replace.
        ask.findViewById(R.id.bt_header_right).performClick();
        assertTrue(PreferenceUtils.getCanZoom(browser));
        assertEquals("javascript:location.replace('" + webView.getUrl() + "')", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    @Config(shadows = ShadowZoomingWebView.class)
    public void withForcedZoomAPinchToAnotherScaleReflowsTheTextToTheScreen() throws Exception {
        PreferenceUtils.setCanZoom(browser, true);
        pageFinished();

        ShadowZoomingWebView.scale = 2;
        pinch(60, 40);
        String reflow = shadowOf(webView).getLastEvaluatedJavascript();
        // At scale 2 the text width is half the screen plus 0.3 px: a 1080 px screen gives
        // width:540.3px.
        assertTrue(reflow, reflow.startsWith("javascript:setTimeout(function(){")
                && reflow.contains("width:" + (PreferenceUtils.getScreenWidth(browser) / 2.0 + 0.3) + "px"));
    }

    /** The WebView of a page that the user scrolled into and zooms: its scale, and room to scroll both ways. */
    @Implements(WebView.class)
    public static class ShadowZoomingWebView extends ShadowWebView {
        /**
         * Static, so a value set by a test outlives that test.
         */
        static float scale = 1;

        @Implementation
        protected float getScale() {
            return scale;
        }

        @Implementation
        protected int computeVerticalScrollRange() {
            // Range 3000, extent 500, offset 1000: the page can still scroll both up and down.
            return 3000;
        }

        @Implementation
        protected int computeVerticalScrollExtent() {
            return 500;
        }

        @Implementation
        protected int computeVerticalScrollOffset() {
            return 1000;
        }
    }

    @Test
    public void reportingAnAdFromTheMenuOpensTheReportPageForThisPage() throws Exception {
        AppHost.tap(browser.findViewById(R.id.homeButton));
        // In this test the ad report is reached through the item with id menu_icon_pc_ua.
        AppHost.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.menu_icon_pc_ua)).performClick();
        assertEquals("javascript:toApp.uploadAdInfo(0, 0, navigator.userAgent, document.URL);",
                shadowOf(webView).getLastEvaluatedJavascript());

        // The page answers with its URL, which the report screen then shows as its title.
        toApp("uploadAdInfo", 0, 0, "Mozilla/5.0", PAGE);
        UploadAdActivity report = AppHost.follow(browser);
        assertEquals(PAGE, ((TextView) report.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theAdFilterSwitchTurnsTheAdblockEngineOffAndOn() throws Exception {
        // The engine starts enabled, from the empty files set up before start.
        assertTrue(BrowserApplication.adblockProvider.getEngine().isEnabled());
        AppHost.tap(browser.findViewById(R.id.homeButton));
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_settings).performClick();
        SettingActivity settings = AppHost.follow(browser);
        PageLongPressTest.findText(settings.getWindow().getDecorView(), "广告过滤").performClick();
        SettingAdActivity adFilter = AppHost.follow(settings);

        AppHost.onScreen(adFilter.findViewById(R.id.switch_filter_imageView)).performClick();
        // Switching off turns off both the engine and the kept setting.
        assertFalse(BrowserApplication.adblockProvider.getEngine().isEnabled());
        assertFalse(PreferenceUtils.getEnabledAbp(browser));
        AppHost.onScreen(adFilter.findViewById(R.id.switch_filter_imageView)).performClick();
        assertTrue(BrowserApplication.adblockProvider.getEngine().isEnabled());
    }
}
