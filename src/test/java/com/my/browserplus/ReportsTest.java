package com.my.browserplus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.my.browserplus.host.AppHost;
import com.tormetra.publiccode.util.BrowserUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The device post, the agreement report and the video site report go to the address the setting
 *  gives (the vendor domain, and fixedhost for the code's fixed hosts), after consent only. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public AppHost.Vendor vendor = new AppHost.Vendor();

    private Path stored(String name) {
        return vendor.file("store/" + name + ".txt");
    }

    @Test
    public void acceptingTheConsentSendsTheDevicePostAndTheAgreementReport() throws Exception {
        AppHost.start(vendor.start());

        AppHost.until(() -> Files.exists(stored("posts/5959")) && Files.exists(stored("log/browseragree")));
        assertTrue(new String(Files.readAllBytes(stored("posts/5959")), "UTF-8")
                .contains("deviceid=" + BrowserUtils.getDeviceUniqueId(context)));
    }

    @Test
    public void rejectingTheConsentSendsNothing() throws Exception {
        AppHost.storage();
        AppHost.domain(vendor.start());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(context, SplashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertFalse(Files.exists(vendor.file("store")));
    }

    @Test
    public void aPlayedVideosSiteReportGoesToTheAddressTheSettingGives() throws Exception {
        MockWebServer local = new MockWebServer();
        local.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        local.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            BrowserActivity browser = AppHost.start(local.url("/").toString().replaceAll("/$", ""));
            Steps.playPageVideo(browser, "http://127.0.0.1:1/play/site.html", "http://127.0.0.1:1/v/site.mp4");

            RecordedRequest request;
            do {
                request = local.takeRequest(10, TimeUnit.SECONDS);
            } while (request != null && !request.getPath().startsWith("/Service/opendata.asmx/recordSiteDataMonitor"));
            assertTrue(request != null && request.getPath().contains("siteType=2&numType=1&domain="));
        } finally {
            local.shutdown();
        }
    }
}
