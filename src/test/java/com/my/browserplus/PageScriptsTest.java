package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** Job: the scripts the app runs in pages and the page's calls back through "toApp". */
@RunWith(RobolectricTestRunner.class)
public class PageScriptsTest {
    private static final String PAGE = "http://localhost/login.html";

    private BrowserActivity browser;
    private BrowserWebView webView;

    @Before
    public void openPage() throws Exception {
        browser = AppHost.start();
        browser.onNewIntent(new Intent().putExtra("url", PAGE));
        shadowOf(Looper.getMainLooper()).idle();
        webView = PageLongPressTest.controllerOf(browser).getCurrentTab().getWebView();
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    private String pageFinished() {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The page's script calls toApp.name(args), as the WebView hands it to the app. */
    private void toApp(String name, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("toApp");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("toApp has no " + name);
    }

    @Test
    public void theLoginScriptSavesTheAccountAndFillsItInOnTheNextVisit() throws Exception {
        assertEquals("javascript:" + ScriptLoader.getInstance(browser).getLoginScript(), pageFinished());

        toApp("saveLoginInfo", "me", "se'cret", "localhost");
        assertEquals("me", PreferenceUtils.getDomainLogin(browser, "localhost").get("user"));

        pageFinished();
        toApp("initLoginInfo", "localhost", 1, 2);
        String fill = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(fill, fill.contains("inputs[1].value = \"me\"") && fill.contains("inputs[2].value = \"se'cret\""));
    }

    @Test
    public void aSiteWithoutSavedLoginGetsNothingFilledIn() throws Exception {
        String before = pageFinished();
        toApp("initLoginInfo", "nosaved.localhost", 1, 2);
        assertEquals(before, shadowOf(webView).getLastEvaluatedJavascript());
    }

    private void pinch(float spread) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 300;
        at[1].x = 200;
        at[1].y = 300;
        webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_2_DOWN, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[1].x = 200 + spread;
        webView.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinchingAPageWithAViewportAsksForForcedZoom() throws Exception {
        pinch(60);
        assertEquals("javascript:toApp.setWebHasViewport(document.getElementsByName(\"viewport\").length>0)",
                shadowOf(webView).getLastEvaluatedJavascript());

        toApp("setWebHasViewport", true);
        pinch(120);
        ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.bt_header_right).performClick();
        assertTrue(PreferenceUtils.getCanZoom(browser));
        assertEquals("javascript:location.replace('" + webView.getUrl() + "')", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
