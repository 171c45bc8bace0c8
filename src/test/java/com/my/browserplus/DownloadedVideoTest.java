package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.media.cache.VideoCacheManager;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.util.VideoUrlUtil;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.MediaFileUtils;
import com.my.browserplus.webViewVideo.MyFullScreenJzvdStd;
import com.tc.lib.core.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;

import cn.jzvd.Jzvd;
import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;

/** A cached web video in the download manager's finished list: play it full screen, convert it to one mp4. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedVideoTest {
    private static final String VIDEO = "http://127.0.0.1:1/v/index.m3u8";

    private BrowserActivity browser;
    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        // a fresh process: the task store is the app's, not left from an earlier test
        java.lang.reflect.Field instance = AppServiceHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        browser = AppHost.start();
        // an HLS video the cache engine finished earlier: its segments, its local playlist and its row
        MediaFileUtils.downloadM3u8(null);
        // The directory name is derived from VIDEO, so the app finds these files from the task's
        // URL.
        cacheDir = new File(VideoCacheManager.getInstance().getCachePath(), VideoUrlUtil.urlToFileName(VIDEO));
        cacheDir.mkdirs();
        // The segments hold plain text: 12 and 11 bytes, 23 together.
        Files.write(new File(cacheDir, "0.ts").toPath(), "segment-zero".getBytes("UTF-8"));
        Files.write(new File(cacheDir, "1.ts").toPath(), "segment-one".getBytes("UTF-8"));
        // The playlist names the segments by absolute path and ends with ENDLIST, so it lists both
        // segments in full.
        Files.write(new File(cacheDir, "localPlayList.m3u8").toPath(), ("#EXTM3U\n#EXTINF:5.0,\n" + new File(cacheDir, "0.ts")
                + "\n#EXTINF:4.5,\n" + new File(cacheDir, "1.ts") + "\n#EXT-X-ENDLIST\n").getBytes("UTF-8"));
        VideoTaskItem item = new VideoTaskItem(VIDEO, 1);
        item.setFileName("第1集");
        item.setTaskState(5);
        // Percent 100, together with the task state, is what the finished list below shows.
        item.setPercent(100);
        new DownloadDatabase(AppServiceHolder.getInstance(browser).getDatabase(), browser).saveVideoTask(item);
    }

    @After
    public void tearDown() throws Exception {
        // Jzvd keeps the current player statically; releasing it stops the next test from finding
        // this one.
        Jzvd.releaseAllVideos();
        AppHost.releaseGlideTag();
    }

    /** The bottom bar's menu button, then the menu's Downloads item; the system binds the manager to the app's DownloadService. */
    private DownloadManagerActivity openDownloads() throws Exception {
        AppHost.tap(browser.findViewById(R.id.homeButton));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(2131363942).performClick();
        // Robolectric starts no bound service by itself. The service is created here and
        // registered, so binding to its component returns this binder.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(browser, DownloadService.class), service.onBind(null));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return AppHost.follow(browser, started);
    }

    private static View finishedRow(DownloadManagerActivity manager) {
        RecyclerView done = manager.findViewById(R.id.downloaded_listView);
        // Nothing lays the list out under Robolectric. Measuring and laying it out at 320x600
        // makes row 0's holder exist; otherwise the lookup returns null.
        done.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        done.layout(0, 0, 320, 600);
        return done.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void aCachedVideoPlaysFullScreenFromItsLocalPlaylist() throws Exception {
        DownloadManagerActivity manager = openDownloads();

        finishedRow(manager).findViewById(R.id.container).performClick();

        VideoFullScreenPlayActivity player = AppHost.follow(manager);
        MyFullScreenJzvdStd jzvd = (MyFullScreenJzvdStd) Jzvd.CURRENT_JZVD;
        // The player is given the local playlist's file path, not the web URL.
        assertEquals(new File(cacheDir, "localPlayList.m3u8").getAbsolutePath(), jzvd.jzDataSource.getCurrentUrl().toString());
        assertEquals(Jzvd.SCREEN_FULLSCREEN, jzvd.screen);
        assertFalse(player.isFinishing());
    }

    @Test
    public void convertingTheCachedPlaylistWritesOneMp4AndSaysItIsDone() throws Exception {
        DownloadManagerActivity manager = openDownloads();

        finishedRow(manager).findViewById(R.id.rl_action_area).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Called directly, because the popup's shadow does not dispatch item clicks.
        manager.onMenuItemClick(menu.getMenu().findItem(R.id.broad_configuration_document_conversion));

        File mp4 = new File(cacheDir, "第1集.mp4");
        // The conversion runs off the test thread. The mp4 must hold exactly the two segments
        // joined: 12 + 11 = 23 bytes.
        AppHost.waitFor(() -> mp4.exists() && mp4.length() == "segment-zerosegment-one".length());
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> "m3u8文件转换完成".equals(((TextView) dialog.findViewById(com.tormetra.publiccode.R.id.tv_convertfair)).getText().toString()));
    }

    @Test
    public void aPlaylistWhoseSegmentIsGoneSaysTheConversionFailed() throws Exception {
        // Deleted before the manager opens, so the list and the conversion both see it missing.
        new File(cacheDir, "1.ts").delete();
        DownloadManagerActivity manager = openDownloads();

        finishedRow(manager).findViewById(R.id.rl_action_area).performClick();
        manager.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.broad_configuration_document_conversion));

        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> "m3u8文件转换失败".equals(((TextView) dialog.findViewById(com.tormetra.publiccode.R.id.tv_convertfair)).getText().toString()));
        // A failed conversion leaves no mp4 behind.
        assertFalse(new File(cacheDir, "第1集.mp4").exists());
    }
}
