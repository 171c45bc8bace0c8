package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cy.browser.push.PushMessageService;
import com.cy.browser.push.VivoPushReceiver;
import com.heytap.msp.push.mode.DataMessage;
import com.my.browserplus.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;

/** Push registration ids reach the vendor server; a push message's notification opens its url. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String PAGE = "http://localhost/push.html";
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public AppHost.Vendor vendor = new AppHost.Vendor();

    @Test
    public void aVivoRegistrationIdIsUploadedToTheServer() throws Exception {
        ShadowBuild.setBrand("vivo");
        PackageInfo pushService = new PackageInfo();
        pushService.packageName = "com.vivo.pushservice";
        shadowOf(context.getPackageManager()).installPackage(pushService);
        String server = vendor.start();
        Files.write(vendor.file("settings.properties"), "reviewed.versions=1.0\n".getBytes("UTF-8"));
        AppHost.start(server);

        new VivoPushReceiver().onReceiveRegId(context, "vivo-reg-1");

        Path tokens = vendor.file("store/posts/43.txt");
        AppHost.until(() -> Files.exists(tokens));
        String post = new String(Files.readAllBytes(tokens), "UTF-8");
        assertTrue(post, post.contains("pushtype=5") && post.contains("token=vivo-reg-1"));
    }

    /** A start on a Xiaomi phone, with the vendor server's review list as given; whether the app asked MiPush to register. */
    private boolean xiaomiStartRegisters(String reviewedVersions) throws Exception {
        ShadowBuild.setBrand("Xiaomi");
        String server = vendor.start();
        Files.write(vendor.file("settings.properties"), ("reviewed.versions=" + reviewedVersions + "\n").getBytes("UTF-8"));
        AppHost.start(server);
        return !ShadowLog.getLogsForTag("MiPushClient").isEmpty();
    }

    @Test
    public void aReviewedVersionRegistersForThePhonesVendorPush() throws Exception {
        assertTrue(xiaomiStartRegisters("1.0"));
    }

    @Test
    public void aVersionNotYetReviewedRegistersNoPush() throws Exception {
        assertFalse(xiaomiStartRegisters(""));
    }

    @Test
    public void aPushMessagesNotificationOpensItsUrlInTheBrowser() throws Exception {
        BrowserActivity browser = AppHost.start();

        Robolectric.setupService(PushMessageService.class).processMessage(context,
                new DataMessage("今日要闻", "{\"url\":\"" + PAGE + "\"}", 7));

        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("今日要闻", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(BrowserActivity.class.getName(), tap.getComponent().getClassName());
        browser.onNewIntent(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(AppHost.findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
