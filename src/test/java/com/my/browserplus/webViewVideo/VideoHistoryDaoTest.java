package com.my.browserplus.webViewVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.my.browserplus.webViewVideo.database.DatabaseManager;
import com.my.browserplus.webViewVideo.database.WebVideoDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Play history is keyed by page URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the databases need no app start-up
public class VideoHistoryDaoTest {
    private VideoHistoryDao dao;

    @Before
    public void openTheDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // Runs before every test, so dao always uses the helper just given to DatabaseManager.
        DatabaseManager.init(new WebVideoDbHelper(context));
        dao = new VideoHistoryDao(DatabaseManager.getInstance().getDatabase(), context);
    }

    @Test
    public void playPositionIsRememberedPerPage() {
        WebVideBean bean = new WebVideBean();
        bean.setTitle("第1集");
        bean.setPageUrl("https://video.example/play/1");
        bean.setVideoUrl("https://cdn.example/1.m3u8");
        bean.setPlayTime(0);
        dao.save(bean);
        // A page with no stored row reports -1.
        assertEquals(-1, dao.getPlayTime("https://video.example/play/2"));

        bean.setPlayTime(42000);
        // A second save for the same page updates its row instead of adding one; getAll().size()
        // below stays 1.
        dao.save(bean);
        assertEquals(42000, dao.getPlayTime("https://video.example/play/1"));
        assertEquals("https://cdn.example/1.m3u8", dao.findVideoUrl("https://video.example/play/1"));
        // Lookups work in both directions: from page to video and from video to page.
        assertEquals("https://video.example/play/1", dao.findPageUrl("https://cdn.example/1.m3u8"));
        assertEquals(1, dao.getAll().size());
        assertEquals("第1集", dao.getAll().get(0).getTitle());

        dao.deleteByPageUrl("https://video.example/play/1");
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void aVideoPlayedOnASecondPageKeepsItsPositionThere() {
        WebVideBean bean = new WebVideBean();
        bean.setPageUrl("https://video.example/play/1");
        bean.setVideoUrl("https://cdn.example/1.m3u8");
        bean.setPlayTime(42000);
        dao.save(bean);

        // Same video URL on a new page gives a separate row, so the first page keeps its 42000.
        bean.setPageUrl("https://video.example/mirror/1");
        bean.setPlayTime(0);
        dao.save(bean);
        // Later saves for the mirror page overwrite only that page's play time.
        bean.setPlayTime(90000);
        dao.save(bean);
        assertEquals(90000, dao.getPlayTime("https://video.example/mirror/1"));
        assertEquals(42000, dao.getPlayTime("https://video.example/play/1"));
    }
}
