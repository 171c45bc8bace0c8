package com.tormetra.publiccode.network.callback;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.net.InetAddress;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParamsInterceptorTest {

    @Test
    public void sendsTheCallersHeadersWithTheRequest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("1"));
        // Port 0 takes any free port, and the server listens on loopback only.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new ParamsInterceptor(context, Collections.singletonMap("Referer", "https://m.site.example/")))
                    .build();
            // The response is closed so the connection is released before the server shuts down.
            client.newCall(new Request.Builder().url(server.url("/AppSettings.ashx?type=63")).build()).execute().close();

            // A header given in the constructor map must reach the server unchanged.
            assertEquals("https://m.site.example/", server.takeRequest().getHeader("Referer"));
        } finally {
            server.shutdown();
        }
    }
}
