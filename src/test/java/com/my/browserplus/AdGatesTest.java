package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.my.browserplus.host.AppHost;
import com.my.browserplus.webViewVideo.MyJzvdStd;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.BrowserUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;

import cn.jzvd.Jzvd;

/** The start-up splash ad and the full-screen video's ad go through AdManager's gates (review flag,
 *  black device, isAdAllowed, the daily quota) to the ad stand-ins, which load no ad; the screens carry on. */
@RunWith(RobolectricTestRunner.class)
public class AdGatesTest {
    /**
     * Addresses on port 1 of loopback that the page and video steps are given.
     */
    private static final String PAGE = "http://127.0.0.1:1/play/ad.html";
    private static final String VIDEO = "http://127.0.0.1:1/v/ad.mp4";
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public AppHost.Vendor vendor = new AppHost.Vendor();
    private BrowserActivity browser;

    @After
    public void tearDown() throws Exception {
        // each test is a fresh process: isAdAllowed keeps its answer for the process, and this test's splash timer
        // (BrowserActivity, 5 s) may call AdManager late, in the next test, where it must find no settings of this one
        ReflectionHelpers.setStaticField(BrowserUtils.class, "adbEnabled", -1);
        // Clears the "config" preferences, so splash counts and ad quotas start from zero in the
        // next test.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        // Runs the main-thread tasks due within 2 s before the next test begins.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Jzvd.releaseAllVideos();
    }

    @Test
    public void aReviewedStartAsksForTheSplashAdWhichHasNoFillAndTheScreenCarriesOn() throws Exception {
        String server = vendor.start();
        // Listing 1.0 as reviewed lets ads through. An empty list blocks them, as
        // aVersionNotYetReviewedShowsNoAd checks.
        Files.write(vendor.file("settings.properties"), "reviewed.versions=1.0\n".getBytes("UTF-8"));
        BrowserActivity browser = AppHost.start(server);
        ViewGroup content = browser.findViewById(android.R.id.content);
        int views = content.getChildCount();

        // The splash request is counted once. An unchanged child count shows no ad view stayed on
        // screen.
        AppHost.until(() -> AppConfig.getSplashCount(context) == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(views, content.getChildCount());
    }

    /** A start with the vendor server's settings; the user plays the video of a page it opens (the bottom
     *  bar's video button). */
    private MyJzvdStd startAndPlay(String settings) throws Exception {
        String server = vendor.start();
        Files.write(vendor.file("settings.properties"), settings.getBytes("UTF-8"));
        browser = AppHost.start(server);
        // Registers a 600,000 ms video with no preparation delay, so the player's prepare
        // succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        MyJzvdStd player = Steps.playPageVideo(browser, PAGE, VIDEO);
        // the texture view's surface arrives, as on a device once the view is drawn; the player's media gets ready
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        AppHost.waitFor(() -> player.state == Jzvd.STATE_PREPARED);
        return player;
    }

    /** Takes the player full screen and back, as often as asked; how many ads were put on the screen (each taken off
     *  again: no fill) while the player went full screen each time. */
    private int adsOnFullScreen(MyJzvdStd player, int times) {
        ViewGroup content = browser.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // An array, so the anonymous listener can increment the count.
        int[] ads = {0};
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Every view added to content counts, even an ad view removed again at once.
                // Removals are not counted.
                ads[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        for (int i = 0; i < times; i++) {
            player.fullscreenButton.performClick();
            assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
            // By the time the click returns, any ad view has already been taken off again.
            assertEquals(views, content.getChildCount());
            // Back leaves full screen, so the next iteration enters full screen anew.
            browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        content.setOnHierarchyChangeListener(null);
        return ads[0];
    }

    @Test
    public void aFullScreenVideoTriesAnAdUpToTheDailyQuota() throws Exception {
        MyJzvdStd player = startAndPlay("reviewed.versions=1.0\n");

        // Eleven trips give ten ads, because the daily quota is ten and the eleventh trip is over
        // it.
        assertEquals(10, adsOnFullScreen(player, 11));
    }

    @Test
    public void aVersionNotYetReviewedShowsNoAd() throws Exception {
        assertEquals(0, adsOnFullScreen(startAndPlay("reviewed.versions=\n"), 1));
    }

    @Test
    public void aBlackDeviceShowsNoAd() throws Exception {
        // black.devices is matched against this unique device id.
        String device = BrowserUtils.getDeviceUniqueId(context);
        assertEquals(0, adsOnFullScreen(startAndPlay("reviewed.versions=1.0\nblack.devices=" + device + "\n"), 1));
    }

    @Test
    public void aPhoneWithUsbDebuggingOnShowsNoAd() throws Exception {
        // USB debugging on blocks ads. tearDown resets the cached adbEnabled to -1, so the next
        // test reads the setting again.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        assertEquals(0, adsOnFullScreen(startAndPlay("reviewed.versions=1.0\n"), 1));
    }
}
