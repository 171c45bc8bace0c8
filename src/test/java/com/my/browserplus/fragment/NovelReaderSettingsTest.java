package com.my.browserplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.my.browserplus.BrowserApplication;
import com.my.browserplus.R;
import com.my.browserplus.reader.ReaderConfig;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Font size, line spacing, reading theme and day/night, kept in the reader's settings. */
@RunWith(RobolectricTestRunner.class)
public class NovelReaderSettingsTest {
    @Rule
    public final NovelReading app = new NovelReading();

    @Before
    public void start() throws Exception {
        app.enterReadingMode(1);
    }

    /** A click half a second after the last one (ClickThrottle lets one click through per 500 ms of wall time). */
    private void click(int id) throws Exception {
        java.lang.reflect.Field last = com.tormetra.publiccode.util.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The throttle compares wall time, so idling the looper does not let the next click
        // through.
        last.setLong(null, System.currentTimeMillis() - 500);
        app.view(id).performClick();
        NovelReading.idle();
    }

    @Test
    public void fontSizeStepsByTwoBetweenFourteenAndForty() throws Exception {
        int before = app.reader().getCurrentContent().length();

        click(R.id.tv_font_increase);

        // One step of 2 from 20 gives 22.
        assertEquals("22", ((TextView) app.view(R.id.tv_font_size)).getText().toString());
        assertEquals(22, NovelReading.savedConfig().getFontSize());

        // Five steps down go 22, 20, 18, 16, 14; the fifth is refused at 14 with the toast.
        for (int i = 0; i < 5; i++) {
            click(R.id.tv_font_decrease);
        }
        assertEquals(14, ReaderConfig.getInstance().getFontSize());
        // A smaller font fits more text on the page.
        assertTrue(app.reader().getCurrentContent().length() > before);
        assertEquals("超出调整范围了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lineSpacingHasThreeSteps() throws Exception {
        // The three rows set line spacing from 0.6 to 1.8; row 1 also sets paragraph spacing 3.0.
        click(R.id.cl_row_3);
        assertEquals(1.8f, NovelReading.savedConfig().getLineSpacing(), 0);

        click(R.id.cl_row_1);
        ReaderConfig saved = NovelReading.savedConfig();
        assertEquals(0.6f, saved.getLineSpacing(), 0);
        assertEquals(3.0f, saved.getParagraphSpacing(), 0);
    }

    @Test
    public void themeAndNightModeColourThePage() throws Exception {
        click(R.id.rl_theme_3);

        assertEquals(3, NovelReading.savedConfig().getThemeMode());
        // In theme 3 the page background is the bar colour.
        assertEquals(ReaderConfig.getInstance().getBarColor(), ((ColorDrawable) app.pageView().getBackground()).getColor());

        click(R.id.rl_day_night);

        // Day/night is app-wide and is stored as "browser_model" in the default preferences.
        assertTrue(BrowserApplication.nightMode);
        assertEquals("night", PreferenceManager.getDefaultSharedPreferences(app.browser).getString("browser_model", "day"));
        assertEquals("夜间", ((TextView) app.view(R.id.tv_mode_switch)).getText().toString());
        assertEquals(ReaderConfig.getInstance().getBarColor(), ((ColorDrawable) app.pageView().getBackground()).getColor());
    }
}
