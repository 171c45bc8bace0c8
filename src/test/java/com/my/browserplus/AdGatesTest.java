package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.my.browserplus.host.AppHost;
import com.tormetra.publiccode.util.AppConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

/** Issue 23 job 3: the start-up splash ad goes through AdManager's gates (review flag from the vendor server) to the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdGatesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public AppHost.Vendor vendor = new AppHost.Vendor();

    @After
    public void tearDown() throws Exception {
        AppHost.releaseGlideTag();
    }

    @Test
    public void aReviewedStartAsksForTheSplashAdWhichHasNoFillAndTheScreenCarriesOn() throws Exception {
        String server = vendor.start();
        Files.write(vendor.file("settings.properties"), "reviewed.versions=1.0\n".getBytes("UTF-8"));
        BrowserActivity browser = AppHost.start(server);
        ViewGroup content = browser.findViewById(android.R.id.content);
        int views = content.getChildCount();

        AppHost.until(() -> AppConfig.getSplashCount(context) == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(views, content.getChildCount());
    }
}
