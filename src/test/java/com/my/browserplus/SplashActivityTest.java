package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.my.browserplus.fragment.HomeFragment;
import com.my.browserplus.host.AppHost;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.SettingsStore;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Covers the first-start consent, later starts, a URL handed to the splash, and the settings and
 * site list loaded from the vendor server. Each test begins with the domain set to
 * AppHost.nothingAnswers(); a test that needs answers sets its own server's address instead.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String PAGE = "http://localhost/page.html";
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public AppHost.Vendor vendor = new AppHost.Vendor();

    @Before
    public void setUp() throws Exception {
        AppHost.storage();
        AppHost.domain(AppHost.nothingAnswers());
    }

    @After
    public void tearDown() throws Exception {
        AppHost.releaseGlideTag();
    }

    private static SplashActivity launch(Intent intent) {
        // ACTION_MAIN with CATEGORY_LAUNCHER makes this look like a start from the launcher.
        // setup() runs the activity through to resumed, so on a first start the consent dialog is
        // already up when this returns.
        return Robolectric.buildActivity(SplashActivity.class, intent.setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // The click's effects are posted to the main looper. Idling runs them before the test
        // looks at what was started or stored.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartAcceptedEndsOnTheBrowserWithOneTabShowingTheHomePage() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the request whose path begins with type=5 gets a body with a location;
                // every other path gets 404. So the stored city can only come from that request.
                return request.getPath().startsWith("/AppSettings.ashx?type=5&")
                        ? new MockResponse().setBody("{\"location\":\"杭州\"}") : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        AppHost.domain(server.url("/").toString().replaceAll("/$", ""));

        SplashActivity splash = launch(new Intent(context, SplashActivity.class));
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent next = AppHost.nextStarted(splash);
        // The server is shut down only after the next activity was started. The city assertion
        // below relies on the location answer having arrived by then.
        server.shutdown();

        assertTrue(splash.isFinishing());
        assertTrue(AppConfig.isPrivateStartCounts(context));
        assertEquals("杭州", SettingsStore.getCurrentCity(context));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        assertEquals("1", ((TextView) browser.findViewById(R.id.tab_count_text)).getText().toString());
        HomeFragment home = AppHost.home(browser);
        assertTrue(home != null && home.isAdded() && !home.isHidden());
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
    }

    @Test
    public void rejectingTheConsentFinishes() {
        SplashActivity splash = launch(new Intent(context, SplashActivity.class));
        answer(AlertDialog.BUTTON_NEGATIVE);

        assertTrue(splash.isFinishing());
        // Rejecting the consent finishes the splash without starting any other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void secondStartGoesStraightToTheBrowser() throws Exception {
        // With the private start already counted this is a second start, so no consent dialog
        // appears.
        AppConfig.setPrivateStartCounts(context, true);

        SplashActivity splash = launch(new Intent(context, SplashActivity.class));
        Intent next = AppHost.nextStarted(splash);

        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theUrlGivenToTheSplashOpensInTheFirstTab() throws Exception {
        AppConfig.setPrivateStartCounts(context, true);

        SplashActivity splash = launch(new Intent(context, SplashActivity.class).putExtra("url", PAGE));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, AppHost.nextStarted(splash)).setup().get();

        assertEquals(PAGE, shadowOf(AppHost.findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void startUpAppliesTheSettingsOfTheVendorServer() throws Exception {
        String device = com.tormetra.publiccode.util.BrowserUtils.getDeviceUniqueId(context);
        String server = vendor.start();
        // This device is listed under black.devices and 1.0 under reviewed.versions. Only the
        // eight numbers before "|" in scc end up in the splash config.
        java.nio.file.Files.write(vendor.file("settings.properties"), ("reviewed.versions=1.0\n"
                + "black.devices=" + device + "\ndevicestatecode=1\nlocation=北京\nscc=1,1,1,1,99,0,0,0|7\n").getBytes("UTF-8"));
        AppHost.start(server);

        assertTrue(com.my.browserplus.utils.PreferenceUtils.isReviewed(context));
        assertTrue(AppConfig.isBlackMode(context));
        assertEquals("1", AppConfig.getDeviceStateCode(context));
        assertEquals("北京", SettingsStore.getCurrentCity(context));
        assertEquals("1,1,1,1,99,0,0,0", String.join(",", AppConfig.getSplashConfig(context)));
    }

    @Test
    public void startUpStoresTheVendorServersSiteListForSuggestions() throws Exception {
        AppHost.start(vendor.start());
        // The site list is written in the background. Waiting until getSugMd5 is non-empty means
        // the suggestions table can be queried.
        AppHost.until(() -> !com.my.browserplus.utils.PreferenceUtils.getSugMd5(context).isEmpty());

        java.util.List<com.my.browserplus.entity.ItemEntity> sites = new com.my.browserplus.dao.BrowserDao(
                com.my.browserplus.dao.DatabaseManager.getInstance().getDatabase(), context).searchSuggestions("bilibili");
        assertEquals(1, sites.size());
        assertEquals("哔哩哔哩", sites.get(0).getLabel());
    }
}
