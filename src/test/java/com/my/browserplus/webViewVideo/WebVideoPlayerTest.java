package com.my.browserplus.webViewVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.my.browserplus.BrowserActivity;
import com.my.browserplus.R;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.view.BrowserWebView;
import com.my.browserplus.webViewVideo.database.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Base64;
import com.tormetra.publiccode.util.AppConfig;

import android.app.Dialog;
import com.media.cache.VideoCacheManager;
import com.tc.lib.core.DownloadService;
import android.content.ComponentName;
import org.robolectric.Robolectric;
import com.my.browserplus.DownloadManagerActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.tormetra.publiccode.util.PermissionHelper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import video.download.db.AppServiceHolder;
import video.download.db.DownloadDatabase;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.util.VideoUrlUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import android.media.AudioManager;
import android.media.PlaybackParams;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;
import com.my.browserplus.utils.LoopPlayConfig;
import com.tormetra.publiccode.util.SettingsStore;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/** The page's video in the app's player (MyJzvdStd over the page), and its controls. */
@RunWith(RobolectricTestRunner.class)
public class WebVideoPlayerTest {
    /**
     * Port 1, not the MockWebServer's port. Tests using PAGE and VIDEO get their media from
     * ShadowMediaPlayer.addMediaInfo.
     */
    private static final String PAGE = "http://127.0.0.1:1/play/1.html";
    private static final String VIDEO = "http://127.0.0.1:1/v/1.mp4";

    private BrowserActivity browser;
    private BrowserWebView webView;
    private final MockWebServer server = new MockWebServer();
    /**
     * Thread-safe collections, because the server dispatches on its own threads while the test
     * reads them.
     */
    private final java.util.Map<String, MockResponse> served = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.List<String> fetched = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The video host answers by path (other requests that reach this port get a 404). */
    private void serve(String path, MockResponse response) {
        served.put(path, response);
        // The dispatcher reads the shared map, so replacing it on each call still serves every
        // path registered so far.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                MockResponse answer = served.get(request.getPath());
                if (answer != null) {
                    // Only served paths are recorded, so an empty list means no served file was
                    // requested.
                    fetched.add(request.getPath());
                }
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        // A static field, cleared so no surface carries over from an earlier test.
        JZMediaInterface.SAVED_SURFACE = null;
        // Port 0 takes any free port; server.url() gives the resulting address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // a fresh process: the video cache engine and the task store are set up by the app, not left from an earlier test
        for (Class<?> singleton : new Class<?>[]{VideoCacheManager.class, AppServiceHolder.class}) {
            // Nulls each class's static instance, so neither keeps an instance from an earlier
            // test.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Started after the reset, so the app sets up both singletons itself.
        browser = AppHost.start();
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        // The Wi-Fi slot is always written: connected for Wi-Fi, null otherwise. Switching to
        // mobile therefore leaves no Wi-Fi entry behind.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? connected : null);
        shadowOf(manager).setNetworkInfo(type, connected);
        shadowOf(manager).setActiveNetworkInfo(connected);
    }

    @After
    public void tearDown() throws Exception {
        // the player's panel animations finish (PanelAnimator keeps a static "animating" flag per direction)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Jzvd.releaseAllVideos();
        // the player's loop switch and picture fit are process-wide, as on a device
        LoopPlayConfig.loopEnabled = false;
        Jzvd.VIDEO_IMAGE_DISPLAY_TYPE = Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER;
        server.shutdown();
        AppHost.releaseGlideTag();
    }

    /** The user types the page's address; the WebView reports the page loaded. */
    private BrowserWebView open(String url) {
        EditText edit = browser.findViewById(R.id.url_edit);
        edit.performClick();
        edit.setText(url);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        BrowserWebView view = AppHost.findWebView(browser.getWindow().getDecorView());
        // Robolectric's WebView loads nothing, so the client's callbacks are called here by hand,
        // started before finished.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        // Runs the main-looper work that those callbacks posted.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The player's media runs on jzvd's own thread; its answers come back through the main looper. */
    /** The settings server's encoding of a config value, the inverse of BrowserUtils.decodeString. */
    private static String scrambled(String plain) {
        // Base64-encodes, swaps the 1-based pairs (4,13), (3,5) and (1,8), encodes again, then
        // swaps (18,20), (7,17) and (9,12). A 15-character input gives 20 characters, then 28.
        return swapped(Base64.getEncoder().encodeToString(swapped(Base64.getEncoder().encodeToString(
                plain.getBytes()), 4, 13, 3, 5, 1, 8).getBytes()), 18, 20, 7, 17, 9, 12);
    }

    private static String swapped(String text, int... positions) {
        char[] chars = text.toCharArray();
        // Pairs are applied in order. positions must have even length and every position must lie
        // in 1..length, or indexing fails.
        for (int i = 0; i < positions.length; i += 2) {
            char first = chars[positions[i] - 1];
            chars[positions[i] - 1] = chars[positions[i + 1] - 1];
            chars[positions[i + 1] - 1] = first;
        }
        return new String(chars);
    }

    private static MediaPlayer media(MyJzvdStd player) {
        // The cast assumes the player's media interface is JZMediaSystem.
        return ((JZMediaSystem) player.mediaInterface).mediaPlayer;
    }

    /** A page with a video (found by the page's video detection): the bottom bar's video button plays it in the player. */
    private MyJzvdStd playPageVideo(String video) throws Exception {
        // Registers a 600_000 ms source with no preparation delay; without this, the shadow does
        // not accept the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        MyJzvdStd player = com.my.browserplus.Steps.playPageVideo(browser, PAGE, video);
        webView = AppHost.findWebView(browser.getWindow().getDecorView());
        assertNotNull(player);
        // the texture view's surface arrives, as on a device once the view is drawn
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        AppHost.waitFor(() -> player.state == Jzvd.STATE_PREPARED);
        // the first frame is drawn
        shadowOf(media(player)).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        AppHost.waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        return player;
    }

    /** A first visit, nothing stored: the page from 127.0.0.1 finishes loading, its video detection finds the video,
     *  the bottom bar shows the video button, and a tap on the page's video plays it in the app's player. */
    @Test
    public void aPagesVideoOnAFirstVisitShowsTheVideoButtonAndATapOnItPlaysItInThePlayer() throws Exception {
        // Unlike PAGE, this page and video are actually served by the mock server.
        serve("/play/clip.html", new MockResponse().setBody("<html><body><video src=\"/v/clip.mp4\"></video></body></html>"));
        String page = server.url("/play/clip.html").toString();
        String video = server.url("/v/clip.mp4").toString();
        webView = com.my.browserplus.Steps.openVideoPage(browser, page, video);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.v).getVisibility());

        com.my.browserplus.Steps.toApp(webView, "clickWebToPlayVideo", page);
        MyJzvdStd player = webView.getMyJzvdStd();
        // The player's container is a sibling of the WebView, so the player sits over the page.
        assertTrue(((View) player.getParent()).getParent() == webView.getParent());
        assertEquals(video, player.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void aPagesVideoPlaysOverThePageFromItsStoredPosition() throws Exception {
        // an earlier visit played the video to 42 s (the player stores its position as it plays)
        WebVideBean bean = new WebVideBean();
        bean.setTitle("第1集");
        bean.setPageUrl(PAGE);
        bean.setVideoUrl(VIDEO);
        bean.setPlayTime(42_000);
        // Saved before playing, so the stored 42 s for PAGE is already there when the player
        // starts.
        new VideoHistoryDao(DatabaseManager.getInstance().getDatabase(), RuntimeEnvironment.getApplication()).save(bean);
        MyJzvdStd player = playPageVideo(VIDEO);

        assertTrue(((View) player.getParent()).getParent() == webView.getParent());
        // Reaching 42_000 ms shows the player sought to the stored position.
        AppHost.waitFor(() -> media(player).getCurrentPosition() >= 42_000);
        assertEquals(VIDEO, player.jzDataSource.getCurrentUrl().toString());
    }

    /** A page video playing where the vendor's config lets this channel cache videos. */
    private MyJzvdStd cacheable(String video) throws Exception {
        // Granted before playing, because the button's visibility is checked right after playback
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        // the vendor's start-up config (as the settings server sends it) lets this channel cache videos
        AppConfig.setSplashConfig(browser, scrambled("2,2,2,2,3,0,0,0"));
        MyJzvdStd player = playPageVideo(video);
        assertEquals(View.VISIBLE, player.downloadButton.getVisibility());
        return player;
    }

    /** The system binds the started download manager to the app's DownloadService. */
    private DownloadManagerActivity followToDownloads(android.content.Intent started) throws Exception {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // Binding to DownloadService hands back this instance's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(browser, DownloadService.class), service.onBind(null));
        return AppHost.follow(browser, started);
    }

    /** On mobile data the download button's dialog "等待WIFI时缓存" keeps the task waiting, nothing is fetched. */
    private DownloadDatabase waitingForWifi(String video) throws Exception {
        serve("/v/clip.mp4", new MockResponse().setHeader("Content-Type", "video/mp4").setBody("mp4-bytes"));
        MyJzvdStd player = cacheable(video);
        network(ConnectivityManager.TYPE_MOBILE);
        player.downloadButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadDatabase tasks = new DownloadDatabase(AppServiceHolder.getInstance(browser).getDatabase(), browser);
        assertEquals(7, tasks.getVideoTaskState(video));
        // The server received no request for the file.
        assertTrue(fetched.isEmpty());
        return tasks;
    }

    /** The finished task's mp4 as the cache engine stored it. */
    private String cachedMp4(DownloadDatabase tasks, String video) throws Exception {
        // The task must complete before the file is read. The mp4 is stored as "1" in a directory
        // named after the URL.
        AppHost.waitFor(() -> tasks.getCompletedVideoTasks().size() == 1);
        File dir = new File(VideoCacheManager.getInstance().getCachePath(), VideoUrlUtil.urlToFileName(video));
        return new String(Files.readAllBytes(new File(dir, "1").toPath()), "UTF-8");
    }

    @Test
    public void onMobileDataWaitingForWifiKeepsAPausedTaskThatTheDownloadManagerResumes() throws Exception {
        String video = server.url("/v/clip.mp4").toString();
        DownloadDatabase tasks = waitingForWifi(video);

        AppHost.tap(browser.findViewById(R.id.homeButton));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(2131363942).performClick();
        DownloadManagerActivity manager = followToDownloads(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView waiting = manager.findViewById(R.id.downloading_listView);
        // A RecyclerView creates no view holders until it is measured and laid out; without this
        // step the lookup below returns null.
        waiting.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        waiting.layout(0, 0, 320, 600);
        waiting.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_button).performClick();

        assertEquals("mp4-bytes", cachedMp4(tasks, video));
    }

    @Test
    public void aTaskWaitingForWifiStartsWhenWifiComesButNotOnMobileData() throws Exception {
        String video = server.url("/v/clip.mp4").toString();
        DownloadDatabase tasks = waitingForWifi(video);

        // the system reports a network change while still on mobile data: the task keeps waiting
        browser.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The state stays as it was before the broadcast.
        assertEquals(7, tasks.getVideoTaskState(video));
        assertTrue(fetched.isEmpty());

        // Only once Wi-Fi is reported does the same broadcast start the fetch.
        network(ConnectivityManager.TYPE_WIFI);
        browser.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("mp4-bytes", cachedMp4(tasks, video));
    }

    @Test
    public void theDownloadButtonCachesAnHlsVideoIntoTheDownloadManager() throws Exception {
        serve("/v/index.m3u8", new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                .setBody("#EXTM3U\n#EXT-X-TARGETDURATION:5\n#EXTINF:5.0,\nseg0.ts\n#EXTINF:4.5,\nseg1.ts\n#EXT-X-ENDLIST\n"));
        serve("/v/seg0.ts", new MockResponse().setHeader("Content-Type", "video/mp2t").setBody("segment-zero"));
        serve("/v/seg1.ts", new MockResponse().setHeader("Content-Type", "video/mp2t").setBody("segment-one"));
        String video = server.url("/v/index.m3u8").toString();
        MyJzvdStd player = cacheable(video);
        player.downloadButton.performClick();
        // Confirmed while on Wi-Fi, so the task runs at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadDatabase tasks = new DownloadDatabase(AppServiceHolder.getInstance(browser).getDatabase(), browser);
        AppHost.waitFor(() -> tasks.getCompletedVideoTasks().size() == 1);
        VideoTaskItem task = tasks.getCompletedVideoTasks().get(0);
        assertEquals(video, task.getUrl());
        File dir = new File(VideoCacheManager.getInstance().getCachePath(), VideoUrlUtil.urlToFileName(video));
        assertEquals("segment-one", new String(Files.readAllBytes(new File(dir, "1.ts").toPath()), "UTF-8"));
        // The cache writes its own playlist next to the segments.
        assertTrue(new File(dir, "localPlayList.m3u8").exists());

        // the button now shows the finished cache; its dialog leads to the download manager's finished list
        player.downloadButton.performClick();
        AppHost.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_show_progress_tv2)).performClick();
        DownloadManagerActivity manager = followToDownloads(shadowOf(browser).getNextStartedActivity());
        RecyclerView done = manager.findViewById(R.id.downloaded_listView);
        assertEquals(1, done.getAdapter().getItemCount());
    }

    @Test
    public void fullScreenAndBackReturnThePlayerToThePageButNotWhileLocked() throws Exception {
        MyJzvdStd player = playPageVideo(VIDEO);

        player.fullscreenButton.performClick();
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        assertTrue(WebVideoSettings.isFullScreen(browser));
        // While locked, back leaves the player in full screen.
        player.lockIcon.performClick();
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);

        // After unlocking, back returns the player to the page.
        player.lockIcon.performClick();
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);
        assertTrue(((View) player.getParent()).getParent() == webView.getParent());
    }

    /** The speed label opens the speed list (0.5, 1, 1.5, 2, 2.5, 3); the user taps one of them. */
    private static void pickSpeed(MyJzvdStd player, int position) {
        player.findViewById(2131364405).performClick();
        RecyclerView speeds = player.findViewById(2131364184);
        // Measure and layout are needed before view holders exist.
        speeds.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        speeds.layout(0, 0, 1200, 100);
        // Positions follow the listed order: 0 is 0.5 and 2 is 1.5.
        speeds.findViewHolderForAdapterPosition(position).itemView.findViewById(2131362951).performClick();
    }

    @Test
    public void theSeekStepIsKeptAndASpeedThePlayerCannotSetIsNotStored() throws Exception {
        MyJzvdStd player = playPageVideo(VIDEO);

        pickSpeed(player, 0);
        player.findViewById(2131364493).performClick();

        // Robolectric's MediaPlayer cannot change its playback speed, as some device players cannot
        assertEquals("不支持改变倍速", ShadowToast.getTextOfLatestToast());
        // Setting the speed failed, so the stored speed stays at 1.0.
        assertEquals(1.0f, WebVideoSettings.getDoubleSpeed(browser), 0f);
        assertEquals(3, com.my.browserplus.utils.PreferenceUtils.getForwardBackSpeed(browser));
    }

    @Test
    public void aScreenshotIsSavedToThePictureFolder() throws Exception {
        MyJzvdStd player = playPageVideo(VIDEO);

        // The player's saved surface goes back onto the texture view before the screenshot is
        // taken.
        player.textureView.setSurfaceTexture(JZMediaInterface.SAVED_SURFACE);
        player.findViewById(2131363658).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy).performClick();

        File pictures = new File(com.my.browserplus.utils.AppConfig.downloadDir);
        // File.list returns null while the folder does not exist; exactly one .jpg is expected.
        AppHost.waitFor(() -> pictures.list((dir, name) -> name.endsWith(".jpg")).length == 1);
    }

    @Test
    public void aPagesFullScreenVideoTakesTheScreenAndGivesItBack() throws Exception {
        webView = open(PAGE);
        View video = new View(browser);
        boolean[] hidden = {false};
        // The callback records that the app gave the view back.
        shadowOf(webView).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);

        View container = browser.findViewById(R.id.custom_view_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(video.getParent() == container);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());

        // Back ends the custom view: the container is hidden, the callback is called and the view
        // is detached.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(hidden[0]);
        assertTrue(video.getParent() == null);
    }

    /** The user's finger on a view: down at one point, moved to another, lifted there. */
    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        // All three events share one down time, with the move at +100 ms and the up at +150 ms.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepFloatingPlaysInAWindowThatIsDraggedAndResized() throws Exception {
        MyJzvdStd player = playPageVideo(VIDEO);
        // Permission is granted before the tap; the last test covers the case without it.
        ShadowSettings.setCanDrawOverlays(true);
        player.findViewById(2131362977).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertTrue(SettingsStore.isKeepSuspends(browser));
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) ((View) player.getParent()).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window.type);
        int top = window.y;
        // A 120 px drag downward (from 20 to 140) moves the window's y by the same 120, and that y
        // is stored.
        swipe(player.surfaceContainer, 100, 20, 100, 140);
        assertEquals(top + 120, window.y);
        assertEquals(window.y, SettingsStore.getVideoPipY(browser));

        int width = window.width;
        // A 40 px drag to the right (from 10 to 50) widens the window by 40. Height follows 16:9
        // with integer division: 400 gives 225, 410 gives 230.
        swipe(player.findViewById(2131362739), 10, 10, 50, 10);
        assertEquals(width + 40, window.width);
        assertEquals(window.width * 9 / 16, window.height);
        assertEquals(window.width, SettingsStore.getVideoPipWidth(browser));
    }

    @Test
    public void inFullScreenASwipeUpOnTheLeftBrightensAndOnTheRightRaisesTheVolume() throws Exception {
        MyJzvdStd player = playPageVideo(VIDEO);
        player.fullscreenButton.performClick();
        AudioManager audio = (AudioManager) browser.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 2 so that a rise can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);

        swipe(player.surfaceContainer, 40, 300, 40, 200);
        float brightness = browser.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0f);
        // The stored brightness uses a 0–255 scale, so a window brightness of 0.5 is stored as
        // 127.5.
        assertEquals(brightness * 255f, AppConfig.getVideoBrightness(browser), 0.01f);

        // x=300 is the right side, where the swipe changes volume.
        swipe(player.surfaceContainer, 300, 300, 300, 200);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
    }

    /** A device's MediaPlayer, which changes its playback speed (Robolectric's cannot). */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at normal speed. setPlaybackParams keeps what it is given, and getPlaybackParams
         * returns it.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1.0f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @Test
    @Config(shadows = ShadowSpeedMediaPlayer.class)
    public void theChosenSpeedIsPlayedShownAndKept() throws Exception {
        MyJzvdStd player = playPageVideo(VIDEO);

        pickSpeed(player, 2);

        assertEquals(1.5f, media(player).getPlaybackParams().getSpeed(), 0f);
        assertEquals("1.5", ((TextView) player.findViewById(2131364405)).getText().toString());
        assertEquals(1.5f, WebVideoSettings.getDoubleSpeed(browser), 0f);
    }

    @Test
    public void withLoopOnAFinishedVideoStartsAgain() throws Exception {
        MyJzvdStd player = playPageVideo(VIDEO);
        player.loopButton.performClick();
        assertEquals("已开启循环播放", ShadowToast.getTextOfLatestToast());

        // With loop on, completion sends the player back to preparing.
        shadowOf(media(player)).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Jzvd.STATE_PREPARING, player.state);
    }

    @Test
    public void theSettingsPanelZoomsAndStretchesThePicture() throws Exception {
        MyJzvdStd player = playPageVideo(VIDEO);
        player.fullscreenButton.performClick();
        player.findViewById(2131364399).performClick();

        player.findViewById(2131364489).performClick();
        assertEquals(1.5f, player.textureView.getScaleX(), 0f);
        player.findViewById(2131364497).performClick();
        // A static field, which tearDown resets to ADAPTER.
        assertEquals(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT, Jzvd.VIDEO_IMAGE_DISPLAY_TYPE);
    }

    @Test
    public void withoutTheOverlayPermissionTheFloatButtonShowsTheNoResourceTip() throws Exception {
        MyJzvdStd player = playPageVideo(VIDEO);
        player.fullscreenButton.performClick();
        View decor = browser.getWindow().getDecorView();
        // Clears the system UI flags, so the check at the end proves the app hid navigation again.
        decor.setSystemUiVisibility(0);

        TextView keepFloating = AppHost.onScreen(player.findViewById(R.id.video_suspend_text_a));
        assertEquals("保持悬浮", keepFloating.getText().toString());
        keepFloating.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof com.tormetra.publiccode.view.FileActionDialog && tip.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前视频资源暂不支持此功能", AppHost.onScreen((TextView) tip.findViewById(R.id.fixed_tip_no_resource)).getText().toString());
        AppHost.onScreen(tip.findViewById(R.id.sure_no_resource)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!tip.isShowing());
        // Only the HIDE_NAVIGATION bit is compared.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
