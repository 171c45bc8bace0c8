package com.my.browserplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.my.browserplus.fragment.HomeFragment;
import com.my.browserplus.host.AppHost;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.view.BrowserWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private static final String PAGE = "http://localhost/page.html";

    @After
    public void releaseGlideTag() throws Exception {
        AppHost.releaseGlideTag();
    }

    /**
     * Runs before each launch so the activity starts signed in, with storage ready and a domain
     * that gets no answers.
     */
    @Before
    public void passedSplash() throws Exception {
        AppConfig.isLoggedIn = true;
        AppHost.storage();
        AppHost.domain(AppHost.nothingAnswers());
    }

    private static BrowserActivity launch(Intent intent) {
        // setup() drives the activity through create, start and resume, so the first tab exists on
        // return.
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void urlExtraOpensInTheFirstTab() {
        BrowserActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", PAGE));

        BrowserWebView webView = AppHost.findWebView(activity.getWindow().getDecorView());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutUrlTheFirstTabShowsTheHomePage() {
        BrowserActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class));

        HomeFragment home = AppHost.home(activity);
        assertTrue(home != null && home.isAdded() && !home.isHidden());
        // No url was loaded at all, because the home page is a fragment, not a web page.
        assertNull(shadowOf(AppHost.findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void tabsSavedAtExitAreRestoredOnTheNextStart() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Each url is preceded by "^". Two urls here must give a tab count of 2.
        com.my.browserplus.utils.PreferenceUtils.setWebUrls(context, "^" + PAGE + "^http://localhost/two.html");
        // Tag 1 asks for a restore. The start must reset it to 0.
        com.my.browserplus.utils.PreferenceUtils.setRestoreTag(context, 1);

        BrowserActivity activity = launch(new Intent(context, BrowserActivity.class));

        android.widget.TextView count = activity.findViewById(R.id.tab_count_text);
        assertEquals("2", count.getText().toString());
        assertEquals(0, com.my.browserplus.utils.PreferenceUtils.getRestoreTag(context));
    }

    @Test
    public void aScannedOrPickedBookmarkUrlOpensInTheCurrentTab() {
        BrowserActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class));

        // Code 90 with a "result" url is how a scanned or picked url comes back to the browser.
        activity.onActivityResult(0, 90, new Intent().putExtra("result", PAGE));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(PAGE, shadowOf(AppHost.findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl());
        assertTrue(AppHost.home(activity).isHidden());
    }

    @Test
    public void backFromTheFirstPageReturnsToTheHomePage() {
        BrowserActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", PAGE));

        // Back on the only page in history returns to the home page instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        HomeFragment home = AppHost.home(activity);
        assertTrue(home != null && !home.isHidden());
        assertFalse(activity.isFinishing());
    }
}
