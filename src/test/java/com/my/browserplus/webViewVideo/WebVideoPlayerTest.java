package com.my.browserplus.webViewVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

import java.util.function.BooleanSupplier;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/** The page's video in the app's player (MyJzvdStd over the page), and its controls. */
@RunWith(RobolectricTestRunner.class)
public class WebVideoPlayerTest {
    private static final String PAGE = "http://127.0.0.1:1/play/1.html";
    private static final String VIDEO = "http://127.0.0.1:1/v/1.mp4";

    private BrowserActivity browser;
    private BrowserWebView webView;

    @Before
    public void setUp() throws Exception {
        JZMediaInterface.SAVED_SURFACE = null;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        browser = AppHost.start();
        ConnectivityManager manager = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() throws Exception {
        Jzvd.releaseAllVideos();
        AppHost.releaseGlideTag();
    }

    /** The user types the page's address; the WebView reports the page loaded. */
    private BrowserWebView open(String url) {
        EditText edit = browser.findViewById(R.id.url_edit);
        edit.performClick();
        edit.setText(url);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        BrowserWebView view = AppHost.findWebView(browser.getWindow().getDecorView());
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The player's media runs on jzvd's own thread; its answers come back through the main looper. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static MediaPlayer media(MyJzvdStd player) {
        return ((JZMediaSystem) player.mediaInterface).mediaPlayer;
    }

    /** A page whose video was played before: the bottom bar's video button plays it in the player, from where it stopped. */
    private MyJzvdStd playStoredVideo(long position) throws Exception {
        WebVideBean bean = new WebVideBean();
        bean.setTitle("第1集");
        bean.setPageUrl(PAGE);
        bean.setVideoUrl(VIDEO);
        bean.setPlayTime(position);
        new VideoHistoryDao(DatabaseManager.getInstance().getDatabase(), RuntimeEnvironment.getApplication()).save(bean);
        webView = open(PAGE);
        View videoButton = browser.findViewById(R.id.v);
        assertEquals(View.VISIBLE, videoButton.getVisibility());
        videoButton.performClick();
        MyJzvdStd player = webView.getMyJzvdStd();
        assertNotNull(player);
        // the texture view's surface arrives, as on a device once the view is drawn
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        until(() -> player.state == Jzvd.STATE_PREPARED);
        // the first frame is drawn
        shadowOf(media(player)).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        until(() -> player.state == Jzvd.STATE_PLAYING);
        return player;
    }

    @Test
    public void aPagesVideoPlaysOverThePageFromItsStoredPosition() throws Exception {
        MyJzvdStd player = playStoredVideo(42_000);

        assertTrue(((View) player.getParent()).getParent() == webView.getParent());
        until(() -> media(player).getCurrentPosition() >= 42_000);
        assertEquals(VIDEO, player.jzDataSource.getCurrentUrl().toString());
    }
}
