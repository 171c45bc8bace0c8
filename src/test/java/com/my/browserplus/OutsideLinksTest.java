package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cy.browser.push.XiaoMiPushReceiver;
import com.my.browserplus.core.controller.BrowserController;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.view.BrowserWebView;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs: a URL from outside opens in a tab; an app scheme in a page asks per host; start-up's home-screen shortcut. */
@RunWith(RobolectricTestRunner.class)
public class OutsideLinksTest {
    private static final String PAGE = "http://localhost/page.html";

    private Application app;
    private BrowserActivity browser;

    @Before
    public void start() throws Exception {
        browser = AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
        // ExternalLinkHandler keeps its dialog in a static field: a dialog left showing would hold back the next
        Dialog left = ShadowDialog.getLatestDialog();
        // With no dialog left there is nothing to dismiss.
        if (left != null) {
            left.dismiss();
        }
    }

    private static BrowserWebView current(BrowserActivity activity) throws Exception {
        // Through the controller's current tab, not the view tree.
        return PageLongPressTest.controllerOf(activity).getCurrentTab().getWebView();
    }

    @Test
    public void aViewIntentFromAnotherAppOpensTheUrlInATab() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).addCategory(Intent.CATEGORY_BROWSABLE);
        // First the manifest must route a browsable http VIEW intent to BrowserActivity; only then
        // is it delivered explicitly.
        assertEquals(BrowserActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // Package and class are set so follow starts BrowserActivity directly; that the intent
        // resolves there was checked above.
        BrowserActivity opened = AppHost.follow(browser, view.setPackage(app.getPackageName())
                .setClassName(app, BrowserActivity.class.getName()));

        assertEquals(PAGE, shadowOf(current(opened)).getLastLoadedUrl());
    }

    @Test
    public void aPushMessagesUrlOpensInTheRunningBrowser() throws Exception {
        MiPushMessage message = new MiPushMessage();
        // The receiver takes the page address from the message's url extra.
        message.getExtra().put("url", PAGE);
        new XiaoMiPushReceiver().onNotificationMessageClicked(app, message);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        browser.onNewIntent(started);  // single top: the running browser receives it

        assertEquals(PAGE, shadowOf(current(browser)).getLastLoadedUrl());
    }

    @Test
    public void startUpRequestsTheHomeScreenShortcutOnceAndItOpensTheBrowser() throws Exception {
        List<Intent> requests = shortcutRequests();
        // Exactly one request on the first start.
        assertEquals(1, requests.size());
        // the launcher takes the request only from an app that holds its permission
        assertTrue(java.util.Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains("com.android.launcher.permission.INSTALL_SHORTCUT"));
        Intent shortcut = requests.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(BrowserActivity.class.getName(), shortcut.getComponent().getClassName());

        // Released before the second start, as the teardown does between tests.
        AppHost.releaseGlideTag();
        AppHost.start();  // the next start
        // Still one: the second start sends no new request.
        assertEquals(1, shortcutRequests().size());

        // Following the shortcut's intent lands on the browser with its home page showing.
        BrowserActivity fromShortcut = AppHost.follow(browser, shortcut);
        assertTrue(AppHost.home(fromShortcut).isVisible());
    }

    private List<Intent> shortcutRequests() {
        List<Intent> found = new java.util.ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Only launcher install-shortcut broadcasts count; anything else broadcast at start-up
            // is ignored.
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                found.add(sent);
            }
        }
        return found;
    }

    private boolean pageOpens(String pageUrl, String link) throws Exception {
        BrowserController controller = PageLongPressTest.controllerOf(browser);
        BrowserWebView webView = controller.getCurrentTab().getWebView();
        browser.onNewIntent(new Intent().putExtra("url", pageUrl));
        // Idled so the tab has taken the page address before the link is checked.
        shadowOf(Looper.getMainLooper()).idle();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A main-frame GET with a user gesture and no redirect, as a tapped link would be.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        // True means the app took the link over instead of letting the WebView load it.
        return client.shouldOverrideUrlLoading(webView, request);
    }

    /** Taps the choice that the user reads under the question (day mode: no night cover over it). */
    private void choose(int row, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网页请求打开外部应用", AppHost.onScreen((TextView) dialog.findViewById(R.id.oauth_title)).getText().toString());
        ViewGroup choice = AppHost.onScreen(dialog.findViewById(row));
        // The row's first child holds its label; checking it guards against tapping the wrong row.
        assertEquals(label, ((TextView) choice.getChildAt(0)).getText().toString());
        choice.performClick();
    }

    @Test
    public void anAppSchemeAsksAndAlwaysAllowIsKeptForThatSite() throws Exception {
        assertTrue(pageOpens("http://shop.localhost/a", "myapp://open?id=1"));
        choose(R.id.oauth_always, "始终允许");
        assertEquals("myapp://open?id=1", shadowOf(browser).getNextStartedActivity().getDataString());

        // Cleared so that a null latest dialog below means no question was asked for the second
        // link.
        ShadowDialog.reset();
        assertTrue(pageOpens("http://shop.localhost/b", "myapp://open?id=2"));
        // Same host, shop.localhost: always allow skips the question.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("myapp://open?id=2", shadowOf(browser).getNextStartedActivity().getDataString());
    }

    @Test
    public void neverStopsTheSchemeOnThatSiteOnceOnlyOpensOnce() throws Exception {
        assertTrue(pageOpens("http://other.localhost/a", "myapp://x"));
        choose(R.id.oauth_no, "不再提示");
        // Never: nothing is started, now or later on that host.
        assertNull(shadowOf(browser).getNextStartedActivity());
        ShadowDialog.reset();
        assertTrue(pageOpens("http://other.localhost/b", "myapp://y"));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(browser).getNextStartedActivity());

        assertTrue(pageOpens("http://third.localhost/a", "myapp://z"));
        choose(R.id.oauth_once, "仅本次");
        assertEquals("myapp://z", shadowOf(browser).getNextStartedActivity().getDataString());
        ShadowDialog.reset();
        // Once only: on the same host the question comes back.
        assertTrue(pageOpens("http://third.localhost/b", "myapp://z"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void webLinksStayInThePage() throws Exception {
        // An https link is not taken over; the WebView loads it.
        assertTrue(!pageOpens(PAGE, "https://localhost/next.html"));
    }
}
