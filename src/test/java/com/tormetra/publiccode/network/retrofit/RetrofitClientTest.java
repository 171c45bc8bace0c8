package com.tormetra.publiccode.network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tormetra.publiccode.util.AppConfig;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Slot 0 receives the success body and slot 1 the error text. Each stays null until its
     * callback runs.
     */
    private final String[] result = new String[2];

    @Before
    public void pointTheDomainSettingAtTheServer() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String domain = server.url("/").toString();
        // The trailing slash is dropped because callers append paths that start with "/". commit
        // writes synchronously, so the first read sees it.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("validdomain", domain.substring(0, domain.length() - 1)).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void request(String url) throws InterruptedException {
        RetrofitClient.getAsync(context, url, body -> result[0] = body, error -> result[1] = error);
        // Polling runs at most 200 × 10 ms = 2 s. The main looper is idled each pass because
        // callbacks are delivered there.
        for (int i = 0; i < 200 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getsTheSettingsEndpointAndHandsTheBodyToTheSuccessCallback() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"state\":1}"));

        request(AppConfig.getValidDomain(context) + "/AppSettings.ashx?type=5&PackageName=" + context.getPackageName());

        assertEquals("{\"state\":1}", result[0]);
        assertEquals("/AppSettings.ashx?type=5&PackageName=" + context.getPackageName(), server.takeRequest().getPath());
    }

    @Test
    public void aServerErrorGoesToTheFailureCallback() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        request(AppConfig.getValidDomain(context) + "/AppSettings.ashx?type=5");

        assertEquals(null, result[0]);
        // A 500 status delivers no body, only the literal "failure" to the error callback.
        assertEquals("failure", result[1]);
    }
}
