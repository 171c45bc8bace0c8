package com.my.browserplus.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.my.browserplus.Steps;
import com.my.browserplus.BrowserActivity;
import com.my.browserplus.R;
import com.my.browserplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Share the current page from the menu (webview.ShareDialog). */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private static final String PAGE = "http://localhost/news.html";

    /** A new process: no share sheet is open yet (ShareDialog keeps that in a static flag). */
    @Before
    public void noSheetOpen() {
        // The flag is static, so it outlives each test's activity; a sheet marked open by an
        // earlier test would otherwise carry over into this one.
        ReflectionHelpers.setStaticField(ShareDialog.class, "dialogShowing", false);
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /**
     * Opens the share menu item, taps the target in the newest dialog, then drains the main looper
     * so any toast or started activity is in place before the caller asserts.
     */
    private static void share(BrowserActivity browser, int target) {
        Steps.menuItem(browser, 2131363955);
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wechatTargetsSayTheAppIsMissingAndTheSystemSheetGetsTitleAndUrl() throws Exception {
        BrowserActivity browser = AppHost.start();
        Steps.openPage(browser, PAGE, "今日新闻");

        // Robolectric's package manager has no other apps installed, so both WeChat targets end in
        // the "not installed" toast.
        share(browser, R.id.wechat_share);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        share(browser, R.id.wechat_circle_share);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes the intent it returns, so null here shows neither WeChat
        // tap started anything.
        assertNull(shadowOf(browser).getNextStartedActivity());

        share(browser, R.id.system_share);
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("今日新闻\n" + PAGE + "\n来自" + browser.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
