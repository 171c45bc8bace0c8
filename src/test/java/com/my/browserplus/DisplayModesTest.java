package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.my.browserplus.core.controller.BrowserController;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: night mode, full screen with the floating button, and the page gestures on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DisplayModesTest {
    private static final String PAGE = "http://localhost/page.html";

    private BrowserActivity browser;

    @Before
    public void start() throws Exception {
        // the app's static flags as a new process has them (the tests before share one class loader)
        BrowserApplication.homeShown = true;
        BrowserApplication.fullScreenMode = false;
        BrowserApplication.debugMode = false;
        BrowserApplication.notificationsEnabled = false;
        BrowserApplication.adMarkingMode = false;
        com.tormetra.publiccode.noveltranscode.FictionConfig.guideShown = false;
        browser = AppHost.start();
    }

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
        // The floating button lives in FloatWindowManager's static state, so it outlives the
        // activity unless removed here.
        FloatWindowManager.removeWindow(browser);
    }

    private void openPage() {
        browser.onNewIntent(new Intent().putExtra("url", PAGE));
        // onNewIntent posts the load to the main looper; idle() runs it before the test looks at
        // the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main menu (bottom bar) and taps one of its items. */
    private Dialog menuItem(BrowserActivity activity, int item) {
        AppHost.tap(activity.findViewById(R.id.homeButton));
        Dialog menu = ShadowDialog.getLatestDialog();
        // Fails here with a clear message if the tap opened no dialog, rather than with a null
        // pointer on the item.
        assertTrue(menu.isShowing());
        menu.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void nightModeIsAppliedToEveryScreenAndKeptForTheNextStart() throws Exception {
        Dialog menu = menuItem(browser, R.id.menu_night_mode);

        // A missing key reads as "day", so only a stored "night" passes this check.
        assertEquals("night", PreferenceManager.getDefaultSharedPreferences(browser).getString("browser_model", "day"));
        assertTrue(BrowserApplication.nightMode);
        menu.dismiss();
        AppHost.tap(browser.findViewById(R.id.homeButton));
        // The label is read through the dialog from the first tap, so this holds only while the
        // bar reuses one menu dialog.
        assertEquals("日间模式", ((TextView) menu.findViewById(R.id.menu_night_mode_text)).getText().toString());
        menu.dismiss();
        SettingActivity settings = AppHost.follow(browser, new Intent(browser, SettingActivity.class));
        assertEquals(R.style.AppTheme_Night, settings.getThemeResId());
        OriActivity rotation = AppHost.follow(settings, new Intent(settings, OriActivity.class));
        assertEquals(R.style.AppRootTheme2, rotation.getThemeResId());

        // Clearing the static flag means the next start has to read night mode back from the
        // stored preference.
        BrowserApplication.nightMode = false;
        AppHost.releaseGlideTag();
        BrowserActivity next = AppHost.start();
        assertTrue(BrowserApplication.nightMode);
        assertEquals(R.style.AppTheme_Night, next.getThemeResId());

        menuItem(next, R.id.menu_night_mode);
        // The browser context reads the same default preferences file that the second start wrote.
        assertEquals("day", PreferenceManager.getDefaultSharedPreferences(browser).getString("browser_model", "day"));
        assertFalse(BrowserApplication.nightMode);
    }

    @Test
    public void fullScreenHidesTheBarsUntilTheFloatingButtonAndIsTurnedOffFromTheMenu() throws Exception {
        openPage();
        menuItem(browser, R.id.menu_full_screen);

        assertTrue(PreferenceUtils.isFullscreen(browser));
        // Masked, because other window flags are set alongside FLAG_FULLSCREEN.
        assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(FloatWindowManager.isWindowVisible());

        // smallWindow is a private static field, hence the reflection and get(null).
        java.lang.reflect.Field field = FloatWindowManager.class.getDeclaredField("smallWindow");
        field.setAccessible(true);
        View button = (View) field.get(null);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, browser.findViewById(R.id.bg2).getVisibility());

        menuItem(browser, R.id.menu_full_screen);
        assertFalse(PreferenceUtils.isFullscreen(browser));
        // Turning full screen off removes the window, not just hides it.
        assertFalse(FloatWindowManager.isWindowCreated());
        assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Five equal steps 10 ms apart. For example, y 900 to 600 moves through 840, 780, 720, 660
        // and 600.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        // One simulated second lets the toolbar's movement finish before its translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void scrollingThePageHidesTheToolbar() throws Exception {
        openPage();
        View parent = browser.findViewById(R.id.nestedScrollParent);

        swipe(parent, 300, 900, 300, 600);
        // The toolbar is 48 dp; the one-pixel delta absorbs dp-to-pixel rounding.
        assertEquals(-BrowserUtils.toPixels(48), parent.getTranslationY(), 1);
    }

    @Test
    public void scrollingBackUpBringsTheToolbarBack() throws Exception {
        openPage();
        View parent = browser.findViewById(R.id.nestedScrollParent);
        swipe(parent, 300, 900, 300, 600);

        swipe(parent, 300, 600, 300, 800);
        assertEquals(0, parent.getTranslationY(), 1);
    }

    @Test
    public void edgeSwipeGoesBackToTheHomePageAndForwardToThePage() throws Exception {
        openPage();
        BrowserController controller = PageLongPressTest.controllerOf(browser);
        View parent = browser.findViewById(R.id.nestedScrollParent);
        int width = browser.getResources().getDisplayMetrics().widthPixels;

        // Back from a page shows the home page, which the swipe must leave again.
        browser.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.getCurrentTab().isHomeShown());

        // Starting 2 px in keeps the touch on the left edge. The end point is at 0.6 of the screen
        // width.
        swipe(parent, 2, 600, width * 0.6f, 600);   // from the left edge to the right: forward to the page
        assertFalse(controller.getCurrentTab().isHomeShown());
    }
}
