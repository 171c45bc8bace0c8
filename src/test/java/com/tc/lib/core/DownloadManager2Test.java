package com.tc.lib.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.utils.AppConfig;
import com.tc.lib.entity.DownloadEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import downloader.core.lib.config.AppContextProvider;
import downloader.core.lib.config.AppInfoProvider;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManager2Test {
    /**
     * JUnit makes a new instance per test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The manager is a shared instance, so its tasks are stopped first, then the server they
        // fetch from is shut down.
        DownloadManager2.getInstance().stopAll();
        server.shutdown();
    }

    @Test
    public void downloadsAFileIntoTheFolderTheDownloadScreenListsAndMarksItFinished() throws Exception {
        String body = "apk bytes from the server";
        server.enqueue(new MockResponse().setBody(body));
        // Two responses: a plain one first, then a 206 for the ranged request whose Range header
        // is checked at the end.
        server.enqueue(new MockResponse().setResponseCode(206).setBody(body));
        // Port 0 lets the OS pick a free loopback port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        final Context context = RuntimeEnvironment.getApplication();
        BrowserApplication.appContext = context;
        // Ends in a separator because file paths are built by plain concatenation onto it.
        AppConfig.storageRoot = context.getExternalFilesDir(null) + File.separator;
        AppContextProvider.getInstance().setProvider(new AppInfoProvider() {
            public String getPackageName() { return context.getPackageName(); }
            public String getStoragePath() { return ""; }
            public String getExtraPath() { return null; }
        });
        // Released on completion or error, so the wait ends either way; the file and database
        // checks decide success.
        final CountDownLatch done = new CountDownLatch(1);
        DownloadManager2 manager = DownloadManager2.getInstance();
        manager.attachContext(context);
        manager.addListener("test", new DownloadListener() {
            public void onDownloadPaused(DownloadEntity entity) { }
            public void onDownloadWaiting(DownloadEntity entity) { }
            public void onDownloadError(DownloadEntity entity) { done.countDown(); }
            public void onDownloadCanceled(DownloadEntity entity) { }
            public void onDownloadProgress(DownloadEntity entity, String currentProgress) { }
            public void onDownloadStarted(DownloadEntity entity) { }
            public void onDownloadComplete(DownloadEntity entity) { done.countDown(); }
            public void onDownloadDeleted(DownloadEntity entity) { }
            public void onAllDownloadsComplete() { }
        });
        DownloadEntity entity = new DownloadEntity();
        entity.Url = server.url("/files/app.apk").toString();
        entity.FileName = "app.apk";

        manager.startTask(entity, context);

        // A timeout is not asserted here; the checks below fail instead.
        done.await(20, TimeUnit.SECONDS);
        // Expected path: storageRoot + channelName + separator + package name, then app.apk.
        File file = new File(AppConfig.storageRoot + AppConfig.channelName + File.separator + context.getPackageName(), "app.apk");
        assertEquals(body, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        List<DownloadEntity> finished = new DownloadDatabase(AppServiceHolder.getInstance(context).getDatabase(), context).getDownloadsByType(0);
        assertEquals(1, finished.size());
        assertEquals(1005, finished.get(0).state);
        // The first request is discarded; the second must ask for the whole body as a range, 25
        // bytes giving "bytes=0-24".
        server.takeRequest();
        assertEquals("bytes=0-" + (body.length() - 1), server.takeRequest().getHeader("Range"));
    }
}
