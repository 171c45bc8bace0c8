/*
 * Plays a single video full screen in the Jzvd-based player. The static start methods put the
 * playback path, title, orientation, source URL and an optional repeat flag into the intent, and
 * initPlayer reads them back when the activity is created. The lifecycle callbacks pause, resume
 * and finally release the shared Jzvd playback state.
 */
package com.my.browserplus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.tormetra.publiccode.util.AnalyticsReporter;
import com.tormetra.publiccode.util.BrowserUtils;
import com.media.cache.model.VideoTaskItem;
import com.my.browserplus.utils.PlaybackSettings;
import com.my.browserplus.webViewVideo.MyFullScreenJzvdStd;
import com.tc.lib.entity.DownloadEntity;

import org.adblockplus.libadblockplus.R;

/**
 * 视频全屏页面
 */
public class VideoFullScreenPlayActivity extends UmengStatisticsBaseActivity {
    private MyFullScreenJzvdStd player;

    /**
     * The path is used both as the playback source and as the original URL, and the orientation is
     * fixed at 0.
     */
    public static void startFromPath(Context context, String videoPath, String title, boolean showRepeat) {
        Intent intent = new Intent(context, VideoFullScreenPlayActivity.class);
        intent.putExtra("AbsolutePath", videoPath);
        intent.putExtra("videoTitle", title);
        intent.putExtra("videoOrientation", 0);
        intent.putExtra("videoUrl", videoPath);
        intent.putExtra("mShowRepeatIv", showRepeat);
        BrowserUtils.startActivitySafely(context, intent);
    }

    /**
     * No mShowRepeatIv extra is set, so initPlayer falls back to showing the repeat icon.
     */
    public static void startFromDownload(Context context, DownloadEntity entity, String videoPath) {
        Intent intent = new Intent(context, VideoFullScreenPlayActivity.class);
        intent.putExtra("AbsolutePath", videoPath);
        intent.putExtra("videoTitle", entity.getFileName());
        intent.putExtra("videoOrientation", 0);
        intent.putExtra("videoUrl", entity.getUrl());
        BrowserUtils.startActivitySafely(context, intent);
    }

    public static void startFromTask(Context context, VideoTaskItem task, String videoPath) {
        Intent intent = new Intent(context, VideoFullScreenPlayActivity.class);
        intent.putExtra("AbsolutePath", videoPath);
        intent.putExtra("videoTitle", task.getFileName());
        // Unlike the other starters, this one takes the orientation from the task.
        intent.putExtra("videoOrientation", task.getFullScreenOrientation());
        intent.putExtra("videoUrl", task.getUrl());
        BrowserUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fullscreen_play);
        player = findViewById(R.id.play_myjg_video_jzvd);
        initPlayer();
    }
    private void initPlayer() {
        try {
            String playUrl = getIntent().getStringExtra("AbsolutePath");
            String title = getIntent().getStringExtra("videoTitle");
            int orientation = getIntent().getIntExtra("videoOrientation", 0);
            String originalUrl = getIntent().getStringExtra("videoUrl");
            // Missing extras default to orientation 0 and a visible repeat icon.
            Boolean mShowRepeatIv = getIntent().getBooleanExtra("mShowRepeatIv", true);

            // The player plays AbsolutePath; videoUrl is only passed on as the original URL.
            JZDataSource jzDataSource = new JZDataSource(playUrl, title);
            player.setVideoOriginalUrl(originalUrl);
            player.setShowRepeat(mShowRepeatIv);
            player.setUp(jzDataSource, 1, PlaybackSettings.getSettings());
            player.setFullScreenOrientation(orientation);
            // The flag is set before playback starts and is cleared again in onDestroy.
            player.fromFullscreen = true;
            player.startVideo();
            player.setScreenFullscreen();
        }catch (Exception e){
            e.printStackTrace();
            // Setup failures are reported to analytics, and the screen stays open without
            // playback.
            AnalyticsReporter.reportThrowable(this, e);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player is locked, the back press only unlocks it and the activity stays open.
        if (player != null && player.unlockIfLocked()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        // The static container list is emptied and all videos are released before super.onDestroy,
        // so no playback outlives this screen.
        if (Jzvd.CONTAINER_LIST != null) {
            Jzvd.CONTAINER_LIST.clear();
        }
        player.fromFullscreen = false;
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume go through Jzvd's static helpers, which act on its shared current
        // player.
        Jzvd.goOnPlayOnPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }
}
