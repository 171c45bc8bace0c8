package video.download.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.media.cache.model.VideoTaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import video.download.core.db.VideoDbHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the databases need no app start-up
public class DownloadDatabaseTest {

    @Test
    public void videoTaskMovesFromUnfinishedToCompleted() {
        Context context = RuntimeEnvironment.getApplication();
        AppServiceHolder.setDbHelper(new VideoDbHelper(context));
        DownloadDatabase db = new DownloadDatabase(AppServiceHolder.getInstance(context).getDatabase(), context);
        VideoTaskItem item = new VideoTaskItem("https://cdn.example/a.m3u8", 1);
        item.setFileName("a.mp4");
        item.setTaskState(3);
        db.saveVideoTask(item);
        assertEquals(3, db.getVideoTaskState("https://cdn.example/a.m3u8"));
        assertEquals(1, db.getUnfinishedVideoTasks().size());

        item.setTaskState(5);
        item.setPercent(100f);
        item.setDownloadSize(2048);
        db.updateVideoProgress(item);
        assertTrue(db.getUnfinishedVideoTasks().isEmpty());
        VideoTaskItem done = db.getCompletedVideoTasks().get(0);
        assertEquals("a.mp4", done.getFileName());
        assertEquals(2048, done.getDownloadSize());

        db.deleteVideoTask(done);
        assertEquals(-2, db.getVideoTaskState("https://cdn.example/a.m3u8"));
    }
}
