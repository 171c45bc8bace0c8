package com.my.browserplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.my.browserplus.host.AppHost;
import com.tormetra.publiccode.db.CaptchaDbHelper;
import com.tormetra.publiccode.db.CaptchaDbManager;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.CaptchaHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A captcha check left pending by an earlier launch comes back at start; the NetEase stand-in does not
 *  verify it, so the check is recorded at the captcha service (the fixed host, here a MockWebServer), stays pending and
 *  start-up goes on to the browser. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {
    /**
     * Robolectric's application context; the preferences and the captcha store below are written
     * through it before the app starts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer captchaService = new MockWebServer();
    /**
     * The dispatcher adds from the server's thread while the test reads, so the list has to allow
     * both at once.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    @Rule
    public AppHost.Vendor vendor = new AppHost.Vendor();

    @Before
    public void pendingCheck() throws Exception {
        captchaService.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath());
                // Every path gets the same success body; the test checks only which paths were
                // requested.
                return new MockResponse().setBody("{\"code\":1,\"result\":{\"logid\":7}}");
            }
        });
        captchaService.start();
        // commit() rather than apply(), so the host is on disk before the app starts and reads it.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("fixedhost", captchaService.url("/").toString().replaceAll("/$", "")).commit();
        // an earlier launch's check (ad clicks, type 5: 30 in 10 s) left unfinished in the app's captcha store
        CaptchaDbManager.init(CaptchaDbHelper.openWithStorage(context, false));
        CaptchaHelper.initDao(context);
        // The arguments are type, time and count, in that order: 5, 10, 30.
        CaptchaHelper.getDao(context).saveUncompleteVerify(5, 10, 30);
    }

    @After
    public void tearDown() throws Exception {
        // CaptchaHelper keeps its store and settings in static fields: later tests' starts find no check and no checking
        CaptchaHelper.getDao(context).clearUncompleteVerify();
        CaptchaHelper.updateConfig(context, "");
        captchaService.shutdown();
        AppHost.releaseGlideTag();
    }

    @Test
    public void aPendingCheckIsShownAtStartNotVerifiedAndStartUpGoesOn() throws Exception {
        String server = vendor.start();
        Files.write(vendor.file("settings.properties"), "useractionconfig={\"checkuseraction\":1}\n".getBytes("UTF-8"));

        assertNotNull(AppHost.start(server));

        // The expected logId is 0, not the 7 the dispatcher answers with.
        String record = "/wyservice/wyverifycodedatarecord?deviceId=" + BrowserUtils.getDeviceUniqueId(context)
                + "&checkType=5&checkTime=10&checkCount=30&logId=0";
        // The request is made away from the test thread, so this polls. startsWith allows further
        // query parameters after logId.
        AppHost.until(() -> requests.stream().anyMatch(path -> path.startsWith(record)));
        // The check is still pending afterwards, with the same three values that were saved.
        assertArrayEquals(new int[]{5, 10, 30}, CaptchaHelper.getDao(context).getUncompleteVerify());
    }
}
