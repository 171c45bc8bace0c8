package com.my.browserplus.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;


import com.my.browserplus.BrowserActivity;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.AppConfig;
import com.tc.lib.core.DownloadManager2;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import org.adblockplus.libadblockplus.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;

/** Shared by the download tests: the app started, a file server on 127.0.0.1 that answers byte ranges
 *  (paths under /slow/ answer once `answer` is counted down and then trickle from the start, under /broken/ the first request
 *  for more than a byte fails, under /whole/ ranges are ignored and the first request for more than a byte ends halfway, under /missing/ there is no file until `published`; ?bytes=N serves the first N), the DownloadService the system
 *  creates when the app binds it, and a download that a page starts. */
final class DownloadHost {
    final MockWebServer server = new MockWebServer();
    final byte[] body = new byte[64 * 1024];
    final Application app = RuntimeEnvironment.getApplication();
    final BrowserActivity browser;
    /**
     * Shared by /broken/ and /whole/: each fails only its first eligible request, so a retry
     * succeeds.
     */
    private boolean brokeOnce;
    final CountDownLatch answer = new CountDownLatch(1);
    volatile boolean published;
    private ActivityController<DownloadManagerActivity> manager;

    DownloadHost() throws Exception {
        // 64 KiB of fixed pseudo-random bytes (seed 7), so a saved file can be compared byte for
        // byte.
        new Random(7).nextBytes(body);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String range = request.getHeader("Range");
                String bytes = request.getRequestUrl().queryParameter("bytes");
                // ?bytes=N shrinks the served file to its first N bytes; for example, bytes=3000
                // serves body[0..2999].
                int size = bytes == null ? body.length : Integer.parseInt(bytes);
                if (request.getPath().startsWith("/slow/")) {
                    // Holds /slow/ requests until a test counts down `answer`; close() counts it
                    // down so no dispatcher thread waits the full 20 s.
                    answer.await(20, TimeUnit.SECONDS);
                }
                if (request.getPath().startsWith("/missing/") && !published) {
                    return new MockResponse().setResponseCode(404);
                }
                if (request.getPath().startsWith("/whole/")) {
                    // A one-byte probe (bytes=0-0) is always answered in full. Any other first
                    // request gets half the bytes, e.g. 32768 of 65536, with status 200 and no
                    // Content-Range.
                    boolean cut = !"bytes=0-0".equals(range) && !brokeOnce;
                    brokeOnce |= cut;
                    return new MockResponse().setBody(new Buffer().write(body, 0, cut ? size / 2 : size));
                }
                if (range == null) {
                    return new MockResponse().setBody(new Buffer().write(body, 0, size));
                }
                // Accepts "bytes=from-to" and the open-ended "bytes=from-". An open end runs
                // through the last byte: with 65536 bytes, "bytes=1024-" serves 1024 to 65535.
                int from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
                int to = range.endsWith("-") ? size - 1 : Integer.parseInt(range.substring(range.indexOf('-') + 1));
                // A one-byte range never trips the failure, so a probe still sees that ranges are
                // supported.
                if (request.getPath().startsWith("/broken/") && to > from && !brokeOnce) {
                    brokeOnce = true;
                    return new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS);
                }
                MockResponse response = new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + size)
                        .setBody(new Buffer().write(body, from, to + 1 - from));
                // Only a /slow/ transfer from offset 0 trickles, at 1 KiB every 200 ms, so a test
                // can pause it partway; a resumed range arrives at once.
                return request.getPath().startsWith("/slow/") && from == 0 ? response.throttleBody(1024, 200, TimeUnit.MILLISECONDS) : response;
            }
        });
        // Port 0 takes any free port, and server.url() builds URLs that match it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // as on a device: external storage is mounted, and its public Download folder lies inside it (FileProvider's external-path)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The public directory is the external storage root itself.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        browser = AppHost.start();
        // FileProvider keeps the roots of the first app it served (an earlier test's folders) in a static cache
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Binding DownloadService returns this instance's binder.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    /** The page at the current tab starts a download of `path`; the user confirms. */
    void downloadFromPage(String path, String fileName) {
        shadowOf(AppHost.findWebView(browser.getWindow().getDecorView())).getDownloadListener().onDownloadStart(
                server.url(path).toString(), "Mozilla/5.0", "attachment; filename=\"" + fileName + "\"",
                "application/octet-stream", body.length);
        // Confirms the download dialog, then runs the main-thread work it posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Downloads `fileName` from the page to the end. */
    void downloaded(String fileName) throws InterruptedException {
        downloaded(fileName, body.length);
    }

    /** Downloads the first `bytes` bytes as `fileName` from the page to the end. */
    void downloaded(String fileName, int bytes) throws InterruptedException {
        downloadFromPage("/files/" + fileName + "?bytes=" + bytes, fileName);
        // Done once the finished downloads list the name, or after 20 s.
        await(() -> finished(fileName) != null);
    }

    /** Main menu → downloads: the download manager (destroyed at close, so that its listener leaves the
     *  process-wide VideoCacheManager). */
    DownloadManagerActivity openManager() {
        AppHost.tap(browser.findViewById(R.id.homeButton));
        ShadowDialog.getLatestDialog().findViewById(2131363942).performClick();
        // The manager is built from the intent the browser actually started.
        manager = Robolectric.buildActivity(DownloadManagerActivity.class, shadowOf(browser).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return manager.get();
    }

    DownloadDatabase dao() {
        // Builds a new DAO over the app's database on each call.
        return new DownloadDatabase(AppServiceHolder.getInstance(app).getDatabase(), app);
    }

    DownloadEntity finished(String fileName) {
        // Returns null when no finished download has that name.
        for (DownloadEntity entity : dao().getDownloadsByType(0)) {
            if (entity.FileName.equals(fileName)) {
                return entity;
            }
        }
        return null;
    }

    /** The folder the download screens list. */
    static File folder() {
        return new File(AppConfig.storageRoot + AppConfig.channelName + File.separator + AppConfig.packageNameKey);
    }

    /** Runs the main looper while the download threads work, until `done` holds (20 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms cap the wait at about 20 s. A timeout ends the loop without an
        // error, so the caller's assertions report it.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle, so main-thread work posted by the last change runs before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() throws Exception {
        // Releases any /slow/ request still waiting before the server shuts down.
        answer.countDown();
        if (manager != null) {
            manager.destroy();
        }
        // Downloads still running are stopped before the server they read from shuts down.
        DownloadManager2.getInstance().stopAll();
        server.shutdown();
        AppHost.releaseGlideTag();
    }
}
