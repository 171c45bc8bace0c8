package com.media.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.media.cache.model.VideoTaskItem;
import com.media.cache.util.VideoUrlUtil;

import org.junit.After;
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
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void cachesAnHlsPlaylistsSegmentsAndWritesTheLocalPlaylist() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                .setBody("#EXTM3U\n#EXT-X-TARGETDURATION:5\n#EXTINF:5.0,\nseg0.ts\n#EXTINF:4.5,\nseg1.ts\n#EXT-X-ENDLIST\n"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/mp2t").setBody("segment-zero"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/mp2t").setBody("segment-one"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Context context = RuntimeEnvironment.getApplication();
        File root = new File(context.getCacheDir(), "m3u8Downloader");
        VideoCacheManager manager = VideoCacheManager.getInstance();
        manager.initConfig(new VideoCacheManager.Builder(context).setCacheRoot(root).setConcurrentCount(3).build());
        String url = server.url("/v/index.m3u8").toString();
        VideoTaskItem item = new VideoTaskItem(url, 1);

        manager.enqueue(item);
        for (int i = 0; i < 500 && item.getTaskState() != 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(5, item.getTaskState());
        assertEquals(100f, item.getPercent(), 0f);
        File dir = new File(root, VideoUrlUtil.urlToFileName(url));
        assertEquals("segment-zero", new String(Files.readAllBytes(new File(dir, "0.ts").toPath()), "UTF-8"));
        assertEquals("segment-one", new String(Files.readAllBytes(new File(dir, "1.ts").toPath()), "UTF-8"));
        String local = new String(Files.readAllBytes(new File(dir, "localPlayList.m3u8").toPath()), "UTF-8");
        assertTrue(local, local.contains("#EXTINF:4.5,\n" + new File(dir, "1.ts").getAbsolutePath() + "\n#EXT-X-ENDLIST"));
        assertEquals("/v/index.m3u8 /v/seg0.ts /v/seg1.ts", server.takeRequest().getPath() + " "
                + server.takeRequest().getPath() + " " + server.takeRequest().getPath());
    }
}
