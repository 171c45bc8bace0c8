package com.media.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.media.cache.model.VideoTaskItem;
import com.media.cache.util.VideoUrlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoCacheManagerTest {
    /**
     * Two segments lasting 5.0 and 4.5. Their relative names resolve against the playlist path, so
     * the requests go to /v/seg0.ts and /v/seg1.ts.
     */
    private static final String PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:5\n#EXTINF:5.0,\nseg0.ts\n#EXTINF:4.5,\nseg1.ts\n#EXT-X-ENDLIST\n";
    private final MockWebServer server = new MockWebServer();
    private File root;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port on loopback.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Context context = RuntimeEnvironment.getApplication();
        root = new File(context.getCacheDir(), "m3u8Downloader");
        VideoCacheManager.getInstance().initConfig(new VideoCacheManager.Builder(context).setCacheRoot(root).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls for up to 500 × 10 ms, about 5 s, idling the main looper so that posted callbacks run.
     * States 5 and 6 are the finished and failed outcomes these tests assert. After the timeout,
     * the item is returned in whatever state it reached.
     */
    private VideoTaskItem cache(String url) throws Exception {
        VideoTaskItem item = new VideoTaskItem(url, 1);
        VideoCacheManager.getInstance().enqueue(item);
        for (int i = 0; i < 500 && item.getTaskState() != 5 && item.getTaskState() != 6; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return item;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void cachesAnHlsPlaylistsSegmentsAndWritesTheLocalPlaylist() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(PLAYLIST));
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/mp2t").setBody("segment-zero"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/mp2t").setBody("segment-one"));
        String url = server.url("/v/index.m3u8").toString();

        VideoTaskItem item = cache(url);

        assertEquals(5, item.getTaskState());
        assertEquals(100f, item.getPercent(), 0f);
        // Each URL gets its own folder. Segments are stored by index, not under their remote
        // names.
        File dir = new File(root, VideoUrlUtil.urlToFileName(url));
        assertEquals("segment-zero", read(new File(dir, "0.ts")));
        assertEquals("segment-one", read(new File(dir, "1.ts")));
        String local = read(new File(dir, "localPlayList.m3u8"));
        // The local playlist points at the absolute paths of the cached segments, and the trailing
        // ENDLIST is kept.
        assertTrue(local, local.contains("#EXTINF:4.5,\n" + new File(dir, "1.ts").getAbsolutePath() + "\n#EXT-X-ENDLIST"));
        // Requests are taken in arrival order: the playlist first, then the segments in sequence.
        assertEquals("/v/index.m3u8 /v/seg0.ts /v/seg1.ts", server.takeRequest().getPath() + " "
                + server.takeRequest().getPath() + " " + server.takeRequest().getPath());
    }

    @Test
    public void aResumedTaskFetchesOnlyTheSegmentsNotYetCached() throws Exception {
        String url = server.url("/r/index.m3u8").toString();
        File dir = new File(root, VideoUrlUtil.urlToFileName(url));
        dir.mkdirs();
        // A segment file that already exists is not fetched again. The expected traffic is the
        // playlist plus seg1, two requests, and the cached bytes stay untouched.
        Files.write(new File(dir, "0.ts").toPath(), "cached-zero".getBytes("UTF-8"));
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/mp2t").setBody("segment-one"));

        VideoTaskItem item = cache(url);

        assertEquals(5, item.getTaskState());
        assertEquals(2, server.getRequestCount());
        assertEquals("cached-zero", read(new File(dir, "0.ts")));
    }

    @Test
    public void anMp4ContinuesItsPartFileWithARangeRequest() throws Exception {
        String url = server.url("/clip.mp4").toString();
        File dir = new File(root, VideoUrlUtil.urlToFileName(url));
        dir.mkdirs();
        // A 4-byte part file means the resume asks for "bytes=4-", and the 206 body is appended to
        // make 8 bytes.
        Files.write(new File(dir, "1").toPath(), "0123".getBytes("UTF-8"));
        server.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Type", "video/mp4").setBody("4567"));

        VideoTaskItem item = cache(url);

        assertEquals(5, item.getTaskState());
        assertEquals("bytes=4-", server.takeRequest().getHeader("Range"));
        assertEquals("01234567", read(new File(dir, "1")));
    }

    @Test
    public void anHtmlPageInsteadOfTheVideoFailsTheTaskAndDeleteClearsItsFolder() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html").setBody("<html>404</html>"));
        // Re-initialising with filterInvalidSource makes a text/html response fail the task, state
        // 6.
        VideoCacheManager.getInstance().initConfig(new VideoCacheManager.Builder(RuntimeEnvironment.getApplication())
                .setCacheRoot(root).setFilterInvalidSource(true).build());
        String url = server.url("/video.mp4").toString();

        VideoTaskItem item = cache(url);

        assertEquals(6, item.getTaskState());
        // Deleting a failed task must also remove its cache folder.
        VideoCacheManager.getInstance().deleteTask(item);
        assertFalse(new File(root, VideoUrlUtil.urlToFileName(url)).exists());
    }
}
